/*
 * Keeps an item display entity that is built from the world handle but shown to chosen viewers
 * only through packets, with a shadow of radius 0.5 under it. The constructor sets its position,
 * pitch and entity data, and spawnShadow sends the add and data packets. teleportShadow moves it
 * with a hand-written teleport packet, and removeShadow sends the removal. The entity id set in
 * the constructor ties all these packets together, so a viewer sees moves and removal only after a
 * spawn.
 */
package adapter.nms.v1_21_1;

import app.api.Viewer;
import app.api.VersionedImpl;
import app.api.ShadowEntity;
import app.api.PacketSender2;
import app.api.PacketIds;
import app.api.PositionVector;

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

@VersionedImpl(version = Version.v1_21_1, type = ShadowEntity.class)
public class ItemDisplayShadow extends ShadowEntity {

    /**
     * The entity object serves only as the source of id, UUID, position, rotation and entity data
     * for the packets.
     */
    private final Display.ItemDisplay itemDisplay;

    public ItemDisplayShadow(Location loc) {
        super();
        // The 0.35 lift is stored in pos here, so pos.y holds the raised height until the first
        // teleport stores unraised coordinates.
        this.pos = new PositionVector(loc.getX(), loc.getY() + 0.35, loc.getZ());
        ServerLevel serverLevel = ((CraftWorld) loc.getWorld()).getHandle();
        itemDisplay = new Display.ItemDisplay(EntityType.ITEM_DISPLAY, serverLevel);
        itemDisplay.setPos(pos.x, pos.y, pos.z);
        itemDisplay.setXRot(-90); // pitch
        itemDisplay.setShadowRadius(0.5f);
        // Values set this way count as non-default entity data, so both this and the shadow radius
        // travel in spawnShadow's data packet.
        itemDisplay.getEntityData().set(Display.DATA_POS_ROT_INTERPOLATION_DURATION_ID, 1);
    }

    @Override
    public void spawnShadow(List<Viewer> viewers) {
        // Both packets are built once and shared by all viewers; the object-data field is 0 and
        // the head yaw fills both yaw slots.
        ClientboundAddEntityPacket spawnPacket = new ClientboundAddEntityPacket(
                itemDisplay.getId(), itemDisplay.getUUID(),
                itemDisplay.trackingPosition().x(), itemDisplay.trackingPosition().y(), itemDisplay.trackingPosition().z(),
                itemDisplay.getXRot(), itemDisplay.getYHeadRot(),
                itemDisplay.getType(), 0,
                itemDisplay.getDeltaMovement(), itemDisplay.getYHeadRot()
        );
        ClientboundSetEntityDataPacket entityDataPacket = new ClientboundSetEntityDataPacket(itemDisplay.getId(), itemDisplay.getEntityData().getNonDefaultValues());
        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = viewers.get(i);
            if (!viewer.isActive()) continue;
            sendPacket(viewer.player, spawnPacket);
            sendPacket(viewer.player, entityDataPacket);
        }
    }

    @Override
    public void removeShadow(List<Viewer> viewers) {
        // Unlike spawn, this goes to every viewer in the list, active or not.
        ClientboundRemoveEntitiesPacket removeEntitiesPacket = new ClientboundRemoveEntitiesPacket(itemDisplay.getId());
        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = viewers.get(i);
            sendPacket(viewer.player, removeEntitiesPacket);
        }
    }

    @Override
    public void teleportShadow(double x, double y, double z, List<Viewer> viewers) {
        // Skip when the position did not change
        if (x == pos.x && y == pos.y && z == pos.z) return;
        // pos keeps the coordinates as given, while the entity and the packets add 0.35 to y; for
        // example, y 64.0 is stored as 64.0 and sent as 64.35.
        pos.set(x, y, z);
        // The entity moves too, so a later spawnShadow adds it where it now is.
        itemDisplay.setPos(x, y + 0.35, z);
        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = viewers.get(i);
            if (!viewer.isActive()) continue;
            // Viewers that refuse move updates see the old position until a later spawn.
            if (!viewer.acceptsMoveUpdates()) continue;
            // A fresh buffer is written for each viewer: packet id byte, var-int entity id, x, y
            // and z as doubles, two rotation bytes of 0 and an on-ground flag of false.
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer(30));
            buffer.writeByte(PacketIds.TELEPORT_ENTITY); // packet id
            buffer.writeVarInt(itemDisplay.getId()); // entity id
            buffer.writeDouble(x); // x
            buffer.writeDouble(y + 0.35); // y
            buffer.writeDouble(z); // z
            buffer.writeByte(0); // rot
            buffer.writeByte(0); // rot
            buffer.writeBoolean(false); // on ground
            PacketSender2.getInstance().sendRaw(viewer.player, buffer);
        }
    }


    public void sendPacket(Player player, Packet<?> packet) {
        PacketSender2.getInstance().send(player, packet);
    }

}
