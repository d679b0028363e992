package app.api;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;

public interface BlockSetter {

    void setDefaultBlockdata(Block block);

    boolean setBlockType(Block block, Material type);


    /**
     * Sets the block type and, on success, sends the change to nearby players if {@code applyPhysics} is true.
     */
    default boolean setBlockTypeAndNotify(Block block, Material type, boolean applyPhysics) {
        // Notification only follows a successful set, and the flag decides whether nearby players
        // are told at all.
        boolean res  = setBlockType(block, type);
        if (res && applyPhysics){
            // Reads the block data after the set so viewers see the state the server actually
            // stored.
            notifyPlayersBlockChange(block.getLocation(), block.getBlockData());
        }
        return res;
    }

    boolean setBlockData(Block block, BlockData blockData);


    /**
     * Sets the block data and, on success, sends the change to nearby players if {@code applyPhysics} is true.
     */
    default boolean setBlockDataAndNotify(Block block, BlockData blockData, boolean applyPhysics) {
        boolean res = setBlockData(block, blockData);
        if (res && applyPhysics){
            notifyPlayersBlockChange(block.getLocation(), blockData);
        }
        return res;
    }

    boolean setAir(Block block);

    /**
     * Sets the block to air and, on success, sends the change to nearby players if {@code applyPhysics} is true.
     */
    default boolean setAirAndNotify(Block block, boolean applyPhysics) {
        boolean res = setAir(block);
        if (res && applyPhysics){
            notifyPlayersBlockChange(block.getLocation(), block.getBlockData());
        }
        return res;
    }

    /**
     * Client packets only, sent to every player near the location; no physics or server state
     * changes happen here.
     */
    default void notifyPlayersBlockChange(Location loc, BlockData blockData){
        for (Player p : PlayerTracker.getNearbyPlayers(loc)) {
            p.sendBlockChange(loc, blockData);
        }
    }
}
