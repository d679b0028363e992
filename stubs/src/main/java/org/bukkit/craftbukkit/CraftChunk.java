// Stand-in for CraftBukkit's CraftChunk: a 16x16 column of a world, known by its coordinates.
package org.bukkit.craftbukkit;

import org.bukkit.Chunk;

public class CraftChunk implements Chunk {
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

    public CraftWorld getCraftWorld() {
        return world;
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
