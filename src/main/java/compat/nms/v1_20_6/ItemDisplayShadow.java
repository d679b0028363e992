/*
 * Shows a shadow to chosen viewers as an item display entity that this code never adds to the
 * world and only describes to clients through packets. spawnShadow sends the add packet plus the
 * entity's non-default synced data, removeShadow sends a removal, and teleportShadow moves the
 * entity with a raw packet. The entity sits 0.35 above the given position. A client must have
 * received the spawn before a teleport can move anything on its side.
 */
package compat.nms.v1_20_6;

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
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_20_R4.CraftWorld;
import org.bukkit.entity.Player;

@VersionedImpl(type = ShadowEntity.class, version = Version.v1_20_6)
public class ItemDisplayShadow extends ShadowEntity {

    private final Display.ItemDisplay itemDisplay;

    public ItemDisplayShadow(Location location) {
        this.pos = new PositionVector(location.getX(), 0.35 + location.getY(), location.getZ());

        this.itemDisplay = new Display.ItemDisplay(
                EntityType.ITEM_DISPLAY,
                ((CraftWorld) location.getWorld()).getHandle());

        this.itemDisplay.setPos(pos.x, pos.y, pos.z);
        this.itemDisplay.s(-90);
        this.itemDisplay.setShadowRadius(0.5f);
        this.itemDisplay.ap().set(Display.DATA_POS_ROT_INTERPOLATION_DURATION_ID, 1);
    }

    @Override
    public void spawnShadow(List<Viewer> players) {
        Packet<?> addEntityPacket = itemDisplay.dl();
        // Both packets are built once, and the same instances go to every active viewer.
        ClientboundSetEntityDataPacket metadataPacket = new ClientboundSetEntityDataPacket(itemDisplay.al(), itemDisplay.ap().getNonDefaultValues());

        for (int i = 0; i < players.size(); i++) {
            Viewer viewer = players.get(i);

            if (viewer.isActive()) {
                this.sendPacket(viewer.player, addEntityPacket);
                this.sendPacket(viewer.player, metadataPacket);
            }
        }
    }

    @Override
    public void removeShadow(List<Viewer> players) {
        // Removal goes to every listed viewer, active or not.
        ClientboundRemoveEntitiesPacket packet = new ClientboundRemoveEntitiesPacket(itemDisplay.al());

        for (int i = 0; i < players.size(); i++) {
            Viewer viewer = players.get(i);

            this.sendPacket(viewer.player, packet);
        }
    }

    @Override
    public void teleportShadow(double x, double y, double z, List<Viewer> players) {
        // Exact double comparison: an unchanged position sends nothing and leaves the entity where
        // it is.
        if (x == pos.x && y == pos.y && z == pos.z) return;

        this.pos.set(x, y, z);
        // The entity moves too, so a later spawnShadow adds it where it now is.
        this.itemDisplay.setPos(x, y + 0.35, z);

        for (int i = 0; i < players.size(); i++) {
            Viewer viewer = players.get(i);

            if (!viewer.isActive()) continue;

            if (viewer.acceptsMoveUpdates()) {
                // 30 bytes is only the starting capacity, and the buffer grows if needed. The
                // fields follow in order: packet id, the value from al() as a varint, x, y + 0.35
                // and z as doubles, two zero rotation bytes and a false flag.
                FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer(30));

                buf.writeByte(PacketIds.TELEPORT_ENTITY);

                buf.writeVarInt(itemDisplay.al());
                buf.writeDouble(x);
                buf.writeDouble(y + 0.35);
                buf.writeDouble(z);
                buf.writeByte(0);
                buf.writeByte(0);
                buf.writeBoolean(false);

                // Sent as raw bytes, so the layout above must match what the client expects for
                // this packet id.
                PacketSender2.getInstance().sendRaw(viewer.player, buf);
            }
        }
    }

    public void sendPacket(Player player, Packet<?> packet) {
        PacketSender2.getInstance().send(player, packet);
    }
}
