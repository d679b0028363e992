// Stand-in for the Bukkit API's Block: only the members this plug-in calls.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.util.BoundingBox;

/**
 * One block's type, data, position and neighbours; far fewer members than Bukkit's Block.
 */
public interface Block {
    Material getType();

    void setType(Material type);

    void setType(Material type, boolean applyPhysics);

    BlockData getBlockData();

    Block getRelative(BlockFace face);

    World getWorld();

    Location getLocation();

    byte getLightFromSky();

    int getX();

    int getY();

    int getZ();

    BoundingBox getBoundingBox();
    Chunk getChunk();

    void setBlockData(BlockData data, boolean applyPhysics);

    void setBlockData(BlockData data);

    BlockState getState();
    Biome getBiome();
}
