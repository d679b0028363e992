// Stand-in for the server's ChunkAccess: a chunk's blocks, by world position, and its heights.
package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.biome.Biome;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ChunkAccess {
    /**
     * Fixed here; the server's depends on the dimension.
     */
    public static final int MIN_Y = -64;

    protected final int x;
    protected final int z;
    protected final Map<BlockPos, BlockState> states = new HashMap<>();
    /** The biomes set, by 4x4x4 cell. */
    final Map<List<Integer>, Holder<Biome>> biomes = new HashMap<>();

    protected ChunkAccess(int x, int z) {
        this.x = x;
        this.z = z;
    }

    /** The biome of the cell at x, y and z, in cells of the world; plains where none was set. */
    public Holder<Biome> getNoiseBiome(int x, int y, int z) {
        Holder<Biome> biome = biomes.get(List.of(x, y, z));
        return biome != null ? biome : MinecraftServer.getServer().registryAccess().registryOrThrow(Registries.BIOME)
                .getHolder(ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("plains"))).orElseThrow();
    }

    /** The stand-in keeps no chunk files, so nothing waits to be saved. */
    public void setUnsaved(boolean unsaved) {
    }

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Sets the state; the previous one, or null when the block already had it. */
    @Nullable
    /** 1.21: setBlockState placing the block. */
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) {
        return setBlockState(pos, state, moved, true);
    }

    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved, boolean doPlace) {
        BlockState previous = getBlockState(pos);
        if (previous.equals(state)) return null;
        if (state.isAir()) states.remove(pos);
        else states.put(pos.immutable(), state);
        return previous;
    }

    /** The height of the highest block that is not air in the column of x and z (their lowest four bits). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int height = MIN_Y - 1;
        // Every type counts every non-air block, where the server's motion-blocking and
        // ocean-floor maps skip some.
        for (BlockPos pos : states.keySet()) {
            if ((pos.getX() & 15) == (x & 15) && (pos.getZ() & 15) == (z & 15)) height = Math.max(height, pos.getY());
        }
        return height;
    }

    /** The positions of the blocks that are not air. */
    public Map<BlockPos, BlockState> getStates() {
        return states;
    }
}
