/*
 * Grows a vanilla tree at a location and routes its blocks through the caller's BlockSetter.
 * generateTree picks the base position and rejects liquid spots and unsuitable ground. It then
 * turns the ground block into grass for the moment and runs the world's tree generation with the
 * level's capture flags on, so the generated states collect in capturedBlockStates. On success it
 * passes each state to the setter. Afterwards the capture list is cleared and the original ground
 * is restored, whether or not a tree grew.
 */
package compat.nms.v1_20_6;

import app.api.BlockSetter;
import app.api.BlockUtil;
import app.api.TreeGenerator;
import app.api.VersionedImpl;

import java.util.Arrays;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.TreeType;
import org.bukkit.craftbukkit.v1_20_R4.CraftWorld;

@VersionedImpl(type = TreeGenerator.class, version = Version.v1_20_6)
public class TreeGeneratorImpl implements TreeGenerator {

    /**
     * Shared across calls on this instance and handed to every generation.
     */
    RandomSource random = RandomSource.create();

    // Blocks not to plant a tree under
    List<Block> grassBlocks = Arrays.asList(
            Blocks.SHORT_GRASS, Blocks.FERN, Blocks.DEAD_BUSH, Blocks.VINE, Blocks.GLOW_LICHEN,
            Blocks.SUNFLOWER, Blocks.LILAC, Blocks.ROSE_BUSH, Blocks.PEONY, Blocks.TALL_GRASS,
            Blocks.LARGE_FERN, Blocks.HANGING_ROOTS, Blocks.PITCHER_PLANT, Blocks.SEAGRASS
    );

    public boolean generateTreeFor(Location loc, ServerLevel serverLevel, TreeType treeType, boolean needsLand) {
        throw new RuntimeException("Not implemented!");
    }


    @Override
    public boolean generateTree(Location loc, TreeType treeType, BlockSetter setter, boolean needsLand) {
        CraftWorld craftWorld = (CraftWorld) loc.getWorld();
        ServerLevel world = craftWorld.getHandle();
        LevelChunk chunk = world.getChunk(loc.getBlockX() >> 4, loc.getBlockZ() >> 4);
        // With needsLand, y comes from the column's WORLD_SURFACE height, looked up with local
        // coordinates (x & 15, z & 15); otherwise the location's own y is used. Chunk indices use
        // >> 4, so block x = -1 lies in chunk -1.
        BlockPos blockPos = new BlockPos(loc.getBlockX(),
                needsLand ? BlockUtil.getHighestBlockYAt(loc.getChunk(), loc.getBlockX() & 15, loc.getBlockZ() & 15, HeightMap.WORLD_SURFACE) : loc.getBlockY(),
                loc.getBlockZ());

        BlockState state = chunk.getBlockState(blockPos);
        if (state.liquid()) return false;

        BlockPos blockPosBelow = new BlockPos(blockPos.getX(), blockPos.getY() - 1, blockPos.getZ());
        BlockState stateBelow = chunk.getBlockState(blockPosBelow);
        // The ground below must be a solid base: not liquid, air, a log, leaves or a listed plant.
        if (stateBelow.liquid()
                || stateBelow.isAir()
                || stateBelow.is(BlockTags.LOGS)
                || stateBelow.is(BlockTags.LEAVES)
                || grassBlocks.contains(stateBelow.getBlock())
        ) return false;

        // The ground becomes a default grass block, so the tree generator finds a soil base
        // whatever stood there; stateBelow keeps the original for restoring.
        chunk.setBlockState(blockPosBelow, Blocks.GRASS_BLOCK.defaultBlockState(), false, false);

        world.captureTreeGeneration = true;
        world.captureBlockStates = true;

        boolean generated = craftWorld.generateTree(world, world.getMinecraftWorld().getChunkSource().getGenerator(), blockPos, this.random, treeType);

        world.captureBlockStates = false;
        world.captureTreeGeneration = false;

        if (generated) {
            for (org.bukkit.block.BlockState blockState : world.capturedBlockStates.values()) {
                org.bukkit.block.Block block = blockState.getBlock();
                setter.setBlockData(block, blockState.getBlockData());
            }
        }

        // Cleared on both outcomes, so states captured by a failed attempt never reach a later
        // call.
        world.capturedBlockStates.clear();
        chunk.setBlockState(blockPosBelow, stateBelow, false, false);

        return generated;
    }

    @Override
    public boolean generateTree(Location loc, Object serverLevel, TreeType treeType, boolean needsLand) {
        return generateTreeFor(loc, (ServerLevel) serverLevel, treeType, needsLand);
    }
}
