// Stand-in for CraftBukkit's CraftChunk: a 16x16 column of a world, known by its coordinates.
package org.bukkit.craftbukkit;

import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.bukkit.Chunk;

public class CraftChunk implements Chunk, org.bukkit.craftbukkit.v1_20_R4.CraftChunk {
    private final CraftWorld world;
    private final int x;
    private final int z;

    public CraftChunk(CraftWorld world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public CraftWorld getWorld() {
        return world;
    }

    /** The world's entities standing in this chunk. */
    @Override
    public org.bukkit.entity.Entity[] getEntities() {
        return world.getEntities().stream().filter(entity -> entity.getLocation().getChunk().equals(this)).toArray(org.bukkit.entity.Entity[]::new);
    }

    public CraftWorld getCraftWorld() {
        return world;
    }

    /** The server's chunk, always full here. */
    @Override
    public LevelChunk getHandle(ChunkStatus status) {
        return world.getHandle().getChunk(x, z);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CraftChunk c && c.world == world && c.x == x && c.z == z;
    }

    @Override
    public int hashCode() {
        return x * 31 + z;
    }
}
