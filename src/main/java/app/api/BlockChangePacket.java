/*
 * Gives typed access to a server block-change packet. It wraps either a new packet or an existing
 * one in ClientPacket, and reads and writes the first block position and block data fields of the
 * inherited handle. getLocation turns the stored position into a world location.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;

import org.bukkit.Location;
import org.bukkit.World;

public class BlockChangePacket extends ClientPacket {

    public static final PacketType BLOCK_CHANGE_TYPE = PacketType.Play.Server.BLOCK_CHANGE;

    public BlockChangePacket() {
        super(new PacketContainer(BLOCK_CHANGE_TYPE), BLOCK_CHANGE_TYPE);
        // Writes default values into the new packet's fields, so the getters return something
        // before any setter has run.
        handle.getModifier().writeDefaults();
    }

    public BlockChangePacket(PacketContainer packet) {
        super(packet, BLOCK_CHANGE_TYPE);
    }

    public BlockPosition getBlockPosition() {
        return handle.getBlockPositionModifier().read(0);
    }

    public void setBlockPosition(BlockPosition blockPosition) {
        handle.getBlockPositionModifier().write(0, blockPosition);
    }

    /**
     * Block coordinates become the block's corner, so position (3, 64, -2) gives the Location 3.0,
     * 64.0, -2.0 in the given world.
     */
    public Location getLocation(World world) {
        return getBlockPosition().toVector().toLocation(world);
    }

    public WrappedBlockData getBlockData() {
        return handle.getBlockData().read(0);
    }

    public void setBlockData(WrappedBlockData blockData) {
        handle.getBlockData().write(0, blockData);
    }
}
