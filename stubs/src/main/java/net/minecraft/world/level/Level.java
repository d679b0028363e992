// Stand-in for the server's Level: a world as the server's entities see it, its blocks, by chunk, and the ticks
// scheduled in it. It never rains.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;
import org.bukkit.craftbukkit.block.CraftBlockState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Level implements LevelAccessor {
    public final RandomSource random = RandomSource.create();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    /** The ticks scheduled so far: a block or a fluid at a position, after a delay. */
    public final List<ScheduledTick> scheduledTicks = new ArrayList<>();

    public record ScheduledTick(BlockPos pos, Object type, int delay) {
    }

    /** Tree generation and block capture: while on, the blocks set are recorded here instead. */
    public boolean captureTreeGeneration;
    public boolean captureBlockStates;
    public final Map<BlockPos, CraftBlockState> capturedBlockStates = new LinkedHashMap<>();

    public abstract ServerChunkCache getChunkSource();

    /** Tells the clients that see the entity of an event of it (a hurt, a death, an animation). */
    public abstract void broadcastEntityEvent(Entity entity, byte event);

    /** 1.21: the chunk at the block's position. */
    public LevelChunk getChunk(BlockPos pos) {
        return getChunkAt(pos);
    }

    /** The sections of a chunk: from y -64 to 319. */
    public int getSectionsCount() {
        // Fixed at 24 in this stub; the game takes the count from the dimension's height.
        return 24;
    }

    public int getSectionYFromSectionIndex(int index) {
        return index - 4;
    }

    /** The biome of the 4x4x4 cell at x, y and z, in cells. */
    public Holder<Biome> getNoiseBiome(int x, int y, int z) {
        return getChunk(x >> 2, z >> 2).getNoiseBiome(x, y, z);
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2);
    }

    /** Every chunk of the stand-in world is loaded. */
    public boolean hasChunksAt(BlockPos from, BlockPos to) {
        return true;
    }

    /**
     * Walks the ray block by block from its start and stops at the first block the context stops at, at the point
     * the ray enters it; else a miss at the ray's end.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        int[] cell = {Mth.floor(from.x), Mth.floor(from.y), Mth.floor(from.z)};
        int[] end = {Mth.floor(to.x), Mth.floor(to.y), Mth.floor(to.z)};
        int[] step = new int[3];
        double[] next = new double[3];
        double[] span = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            step[axis] = (int) Math.signum(delta[axis]);
            span[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(delta[axis]);
            double toBorder = step[axis] > 0 ? cell[axis] + 1 - start[axis] : start[axis] - cell[axis];
            next[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY : toBorder * span[axis];
        }
        Direction[][] entered = {{Direction.EAST, Direction.WEST}, {Direction.UP, Direction.DOWN}, {Direction.SOUTH, Direction.NORTH}};
        Direction face = Direction.UP;
        double t = 0;
        while (true) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (context.stopsAt(getBlockState(pos))) {
                return new BlockHitResult(new Vec3(start[0] + delta[0] * t, start[1] + delta[1] * t, start[2] + delta[2] * t), face, pos, false);
            }
            if (cell[0] == end[0] && cell[1] == end[1] && cell[2] == end[2]) break;
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            t = next[axis];
            if (t > 1) break;
            cell[axis] += step[axis];
            next[axis] += span[axis];
            face = entered[axis][step[axis] > 0 ? 1 : 0];
        }
        return BlockHitResult.miss(to, face, new BlockPos(end[0], end[1], end[2]));
    }

    public LevelChunk getChunk(int x, int z) {
        return chunks.computeIfAbsent(((long) x << 32) | (z & 0xFFFFFFFFL), key -> new LevelChunk(this, x, z));
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return getChunkAt(pos).getBlockState(pos);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int depth) {
        // Flags and depth are ignored: no neighbour updates, client sends or block capture, which
        // the game does by flags.
        return getChunkAt(pos).setBlockState(pos, state, false, true) != null;
    }

    public boolean removeBlock(BlockPos pos, boolean moved) {
        // Always leaves air; the game leaves the block's fluid, so water at the spot remains.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getBlock() instanceof LiquidBlock liquid ? new FluidState(liquid.fluid) : FluidState.EMPTY;
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return getChunkAt(pos).getBlockEntity(pos, LevelChunk.EntityCreationType.CHECK);
    }

    public boolean isRainingAt(BlockPos pos) {
        return false;
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        // Ticks are only recorded here and never run; the game queues them in the level's tick
        // lists.
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, delay));
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.immutable(), fluid, delay));
    }
}
