// Stand-in for CraftBukkit's CraftBlock: a position in a world, reading and writing the world's block type.
package org.bukkit.craftbukkit.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.state.BlockState;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.block.data.CraftBlockData;
import org.bukkit.craftbukkit.CraftWorld;

public class CraftBlock implements Block, org.bukkit.craftbukkit.v1_20_R4.block.CraftBlock {
    private final CraftWorld world;
    private final int x;
    private final int y;
    private final int z;

    public CraftBlock(CraftWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Material getType() {
        return getBlockData().getMaterial();
    }

    /** A jukebox's state reads its disc; a furnace's is kept by the world; other blocks' states are their data now. */
    @Override
    public org.bukkit.block.BlockState getState() {
        return getType() == Material.JUKEBOX ? new CraftJukebox(this) : world.getState(this);
    }

    @Override
    public void setType(Material type) {
        world.setBlockData(x, y, z, CraftBlockData.of(type));
    }

    @Override
    public BlockData getBlockData() {
        return world.getBlockData(x, y, z);
    }

    @Override
    public Block getRelative(BlockFace face) {
        return new CraftBlock(world, x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    /**
     * The applyPhysics flag is ignored in this stub; CraftBukkit skips neighbour updates when it
     * is false.
     */
    @Override
    public void setType(Material type, boolean applyPhysics) {
        setType(type);
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    /** Open sky: full sky light everywhere. */
    @Override
    public byte getLightFromSky() {
        // Fixed at 15 in this stub, whereas CraftBukkit reads the sky light the level holds at the
        // block.
        return 15;
    }

    /** The block's server state. */
    @Override
    public BlockState getNMS() {
        return world.getHandle().getBlockState(new BlockPos(x, y, z));
    }

    /** The level's biome there; a biome no Bukkit constant names is CUSTOM. */
    @Override
    public Biome getBiome() {
        Holder<net.minecraft.world.level.biome.Biome> biome = world.getHandle().getBiome(new BlockPos(x, y, z));
        String key = MinecraftServer.getServer().registryAccess().registryOrThrow(Registries.BIOME).getKey(biome.value()).toString();
        for (Biome bukkit : Biome.values()) {
            if (bukkit.getKey().toString().equals(key)) return bukkit;
        }
        return Biome.CUSTOM;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public Chunk getChunk() {
        return world.getChunkAt(x >> 4, z >> 4);
    }

    @Override
    public void setBlockData(BlockData data) {
        setBlockData(data, true);
    }

    /**
     * The applyPhysics flag is ignored here too, unlike CraftBukkit.
     */
    @Override
    public void setBlockData(BlockData data, boolean applyPhysics) {
        world.setBlockData(x, y, z, data);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CraftBlock b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }

    /** The full cube of the block. */
    @Override
    public org.bukkit.util.BoundingBox getBoundingBox() {
        // A full cube for every block in this stub, air and slabs included; CraftBukkit uses the
        // block's own shape.
        return new org.bukkit.util.BoundingBox(x, y, z, x + 1, y + 1, z + 1);
    }
}
