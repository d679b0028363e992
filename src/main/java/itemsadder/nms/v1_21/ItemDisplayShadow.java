/*
 * Shows a shadow under a position by sending packets for an item display entity that exists only
 * as a server object used to build those packets. Spawning sends an add-entity packet and a data
 * packet to each active viewer. Moving writes a raw teleport packet for viewers that accept move
 * updates, and removal sends a remove packet. The entity is kept 0.35 blocks above the tracked
 * position, so packets and later spawns use the lifted height.
 */
package itemsadder.nms.v1_21;

import app.api.PacketIds;
import app.api.PacketSender2;
import app.api.PositionVector;
import app.api.ShadowEntity;
import app.api.VersionedImpl;
import app.api.Viewer;

import io.netty.buffer.Unpooled;

import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;

import org.bukkit.Location;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.Player;

@VersionedImpl(type = ShadowEntity.class, version = Version.v1_21)
public class ItemDisplayShadow extends ShadowEntity {

    /**
     * Supplies the id, UUID, rotation and synched data values that every packet here is built
     * from.
     */
    private final Display.ItemDisplay itemDisplay;

    public ItemDisplayShadow(Location loc) {
        // The shadow sits 0.35 blocks higher than the given location. For example, y 64.0 puts the
        // entity at 64.35.
        this.pos = new PositionVector(loc.getX(), loc.getY() + 0.35, loc.getZ());
        ServerLevel nmsWorld = ((CraftWorld) loc.getWorld()).getHandle();
        this.itemDisplay = new Display.ItemDisplay(EntityType.ITEM_DISPLAY, nmsWorld);
        this.itemDisplay.setPos(this.pos.x, this.pos.y, this.pos.z);
        this.itemDisplay.setXRot(-90f);
        // A non-default value, so it is included in the data packet sent on spawn.
        this.itemDisplay.setShadowRadius(0.5f);
        // An interpolation duration of 1 lets the client smooth the raw teleports sent by
        // teleportShadow.
        this.itemDisplay.getEntityData().set(Display.DATA_POS_ROT_INTERPOLATION_DURATION_ID, 1);
    }

    @Override
    public void spawnShadow(List<Viewer> players) {
        // Built once and sent to every viewer. The data argument is 0.
        ClientboundAddEntityPacket itemDisplaySpawnPacket = new ClientboundAddEntityPacket(this.itemDisplay.getId(), this.itemDisplay.getUUID(),
                this.itemDisplay.trackingPosition().x(),
                this.itemDisplay.trackingPosition().y(),
                this.itemDisplay.trackingPosition().z(),
                this.itemDisplay.getXRot(),
                this.itemDisplay.getYHeadRot(),
                this.itemDisplay.getType(),
                0,
                this.itemDisplay.getDeltaMovement(),
                this.itemDisplay.getYHeadRot());

        // getNonDefaultValues carries only values that differ from their defaults, such as the
        // shadow radius and interpolation duration set in the constructor.
        ClientboundSetEntityDataPacket itemDisplayEntityDataPacket = new ClientboundSetEntityDataPacket(this.itemDisplay.getId(), this.itemDisplay.getEntityData().getNonDefaultValues());

        for (int i = 0; i < players.size(); i++) {
            Viewer viewer = players.get(i);

            // Inactive viewers get nothing now and need a later spawnShadow call to see the
            // shadow.
            if (!viewer.isActive()) continue;

            sendPacket(viewer.player, itemDisplaySpawnPacket);
            sendPacket(viewer.player, itemDisplayEntityDataPacket);
        }

    }

    @Override
    public void removeShadow(List<Viewer> players) {
        ClientboundRemoveEntitiesPacket removeEntitiesPacket = new ClientboundRemoveEntitiesPacket(this.itemDisplay.getId());

        for (int i = 0; i < players.size(); i++) {
            Viewer viewer = players.get(i);

            // The remove packet is sent to every listed viewer without the active check that
            // spawning uses.
            sendPacket(viewer.player, removeEntitiesPacket);
        }
    }

    @Override
    public void teleportShadow(double tpX, double tpY, double tpZ, List<Viewer> players) {
        // Exact double comparison: an unchanged position sends nothing and leaves state untouched.
        if (tpX == this.pos.x && tpY == this.pos.y && tpZ == this.pos.z) {
            return;
        }

        this.pos.set(tpX, tpY, tpZ);
        // The entity moves too, so a later spawnShadow adds it where it now is.
        this.itemDisplay.setPos(tpX, tpY + 0.35, tpZ);

        for (int j = 0; j < players.size(); j++) {
            Viewer viewer = players.get(j);

            if (!viewer.isActive()) continue;

            if (!viewer.acceptsMoveUpdates()) continue;

            // Layout: packet id, varint entity id, three doubles, two angle bytes and an on-ground
            // flag. That is up to 33 bytes, and the Unpooled buffer grows past its initial 30.
            FriendlyByteBuf packetData = new FriendlyByteBuf(Unpooled.buffer(30));
            packetData.writeByte(PacketIds.TELEPORT_ENTITY);
            packetData.writeVarInt(this.itemDisplay.getId()); //ID
            packetData.writeDouble(tpX);
            packetData.writeDouble(tpY + 0.35);
            packetData.writeDouble(tpZ);
            packetData.writeByte(0);
            packetData.writeByte(0);
            packetData.writeBoolean(false);
            PacketSender2.getInstance().sendRaw(viewer.player, packetData);
        }
    }

    /**
     * Every typed packet from this class goes through PacketSender2.
     */
    public void sendPacket(Player player, Packet<?> packet) {
        PacketSender2.getInstance().send(player, packet);
    }

}
