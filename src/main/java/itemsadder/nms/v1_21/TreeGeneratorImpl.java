/*
 * Generates a vanilla tree with CraftWorld.generateTree while the world captures block writes,
 * then passes each captured block to a BlockSetter instead of letting the world place it. Before
 * generating, it rejects liquid spots and unsuitable ground and temporarily puts a grass block
 * under the tree position. The original ground block is put back afterwards whatever the outcome.
 * The Object-world overload goes to generateTreeNms.
 */
package itemsadder.nms.v1_21;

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
import org.bukkit.craftbukkit.CraftWorld;

/**
 * Registered as the TreeGenerator for this server version; the BlockSetter overload of
 * generateTree is the one that generates trees.
 */
@VersionedImpl(type = TreeGenerator.class, version = Version.v1_21)
public class TreeGeneratorImpl implements TreeGenerator {
    /**
     * One random source shared by every tree this instance generates.
     */
    RandomSource random = RandomSource.create();
    /**
     * Ground blocks under the tree position that cause generation to be refused.
     */
    List<Block> replaceablePlants = Arrays.asList(Blocks.SHORT_GRASS, Blocks.FERN, Blocks.DEAD_BUSH, Blocks.VINE, Blocks.GLOW_LICHEN, Blocks.SUNFLOWER, Blocks.LILAC, Blocks.ROSE_BUSH, Blocks.PEONY, Blocks.TALL_GRASS, Blocks.LARGE_FERN, Blocks.HANGING_ROOTS, Blocks.PITCHER_PLANT, Blocks.SEAGRASS);


    public boolean generateTreeNms(Location loc, ServerLevel nmsWorld, TreeType type, boolean fixYLevel) {
        throw new RuntimeException("Not implemented!");
    }

    @Override
    public boolean generateTree(Location location, TreeType type, BlockSetter blockSetter, boolean fixYLevel) {
        CraftWorld bukkitCraftWorld = (CraftWorld) location.getWorld();
        ServerLevel nmsWorld = bukkitCraftWorld.getHandle();

        LevelChunk nmsChunk = nmsWorld.getChunk(location.getBlockX() >> 4, location.getBlockZ() >> 4);
        // With fixYLevel the Y is the column's WORLD_SURFACE height, looked up with chunk-local
        // coordinates, e.g. x = -5 gives 11.
        BlockPos pos = new BlockPos(location.getBlockX(), fixYLevel ? BlockUtil.getHighestBlockYAt(location.getChunk(), location.getBlockX() & 15, location.getBlockZ() & 15, HeightMap.WORLD_SURFACE) : location.getBlockY(), location.getBlockZ());
        BlockState state = nmsChunk.getBlockState(pos);
        if (state.liquid()) {
            return false;
        }

        // Mette temporaneamente erba sotto l'albero, poi ripristina il blocco originale
        {
            BlockPos downBlockPos = new BlockPos(pos.getX(), pos.getY() - 1, pos.getZ());
            BlockState belowState = nmsChunk.getBlockState(downBlockPos);
            Block belowBlock = belowState.getBlock();
            // The ground must not be liquid, air, a log, leaves or one of the replaceable plants;
            // otherwise nothing is changed and false is returned.
            if (belowState.liquid() || belowState.isAir() || belowState.is(BlockTags.LOGS) || belowState.is(BlockTags.LEAVES) || replaceablePlants.contains(belowBlock)) {
                return false;
            }
            nmsChunk.setBlockState(downBlockPos, Blocks.GRASS_BLOCK.defaultBlockState(), false, false);
            // Cattura i blocchi generati invece di piazzarli direttamente
            nmsWorld.captureTreeGeneration = true;
            nmsWorld.captureBlockStates = true;

            boolean result = bukkitCraftWorld.generateTree(nmsWorld, nmsWorld.getMinecraftWorld().getChunkSource().getGenerator(), pos, random, type);

            nmsWorld.captureBlockStates = false;
            nmsWorld.captureTreeGeneration = false;

            // Captured blocks are forwarded only when generation succeeded. The capture map is
            // cleared and the ground restored either way, so the next call starts empty.
            if (result)
                for (org.bukkit.block.BlockState blockState : nmsWorld.capturedBlockStates.values())
                    blockSetter.setBlockData(blockState.getBlock(), blockState.getBlockData());

            nmsWorld.capturedBlockStates.clear();
            nmsChunk.setBlockState(downBlockPos, belowState, false, false);

            return result;
        }
    }

    @Override
    public boolean generateTree(Location loc, Object nmsWorld, TreeType type, boolean fixYLevel) {
        return generateTreeNms(loc, (ServerLevel) nmsWorld, type, fixYLevel);
    }
}
