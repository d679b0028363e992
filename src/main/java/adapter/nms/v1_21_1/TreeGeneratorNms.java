/*
 * Grows a tree at a location without placing it directly. The world's tree generator runs with
 * block capture on in the internal level, and each captured block state is handed to the caller's
 * BlockSetter. The ground block under the tree is swapped for grass during growth and restored
 * afterwards. The level's capture flags and captured map are shared level state, so this code
 * sets, reads and clears them within one call.
 */
package adapter.nms.v1_21_1;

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
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;

import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.craftbukkit.CraftWorld;

@VersionedImpl(type = TreeGenerator.class, version = Version.v1_21_1)
public class TreeGeneratorNms implements TreeGenerator
{
    /**
     * One random source reused by every call on this instance.
     */
    RandomSource random = RandomSource.create();

    /**
     * Ground blocks rejected as a tree base, in addition to liquids, air, logs and leaves.
     */
    List<Block> plantBlocks = Arrays.asList(
            Blocks.SHORT_GRASS,
            Blocks.FERN,
            Blocks.DEAD_BUSH,
            Blocks.VINE,
            Blocks.GLOW_LICHEN,
            Blocks.SUNFLOWER,
            Blocks.LILAC,
            Blocks.ROSE_BUSH,
            Blocks.PEONY,
            Blocks.TALL_GRASS,
            Blocks.LARGE_FERN,
            Blocks.HANGING_ROOTS,
            Blocks.PITCHER_PLANT,
            Blocks.SEAGRASS
    );

    public boolean generateTreeInLevel(Location location, ServerLevel level, org.bukkit.TreeType treeType, boolean natural)
    {
        throw new RuntimeException("Not implemented!");
    }

    @Override
    public boolean generateTree(Location location, org.bukkit.TreeType treeType, BlockSetter blockDataSetter, boolean accurate)
    {
        var world = (CraftWorld) location.getWorld();
        ServerLevel level = world.getHandle();
        LevelChunk chunk = level.getChunk(location.getBlockX() >> 4, location.getBlockZ() >> 4);

        // When accurate is set, Y comes from the column's WORLD_SURFACE height, using chunk-local
        // X and Z (X -33 gives 15); otherwise the location's own Y is used.
        BlockPos treePos = new BlockPos(location.getBlockX(), (accurate ? BlockUtil.getHighestBlockYAt(location.getChunk(), location.getBlockX() & 15, location.getBlockZ() & 15, HeightMap.WORLD_SURFACE) : location.getBlockY()), location.getBlockZ());

        if (chunk.getBlockState(treePos).liquid())
            return false;

        // The ground block checked and temporarily replaced is the one directly under treePos.
        BlockPos blockPos = new BlockPos(treePos.getX(), treePos.getY() - 1, treePos.getZ());
        BlockState blockState = chunk.getBlockState(blockPos);

        if(blockState.liquid() || blockState.isAir()
                || blockState.is(BlockTags.LOGS)
                || blockState.is(BlockTags.LEAVES)
                || plantBlocks.contains(blockState.getBlock()))
        { // Don't generate trees on liquids, air, logs, leaves or small plants
            return false;
        }

        // Temporarily turn the ground into grass so the tree can grow, restored afterwards
        chunk.setBlockState(blockPos, Blocks.GRASS_BLOCK.defaultBlockState(), false, false);

        // While both flags are set, the tree generation's block changes are recorded into
        // capturedBlockStates.
        level.captureTreeGeneration = true;
        level.captureBlockStates = true;

        ChunkGenerator generator = level.getMinecraftWorld().getChunkSource().getGenerator();
        boolean grown = world.generateTree(level, generator, treePos, this.random, treeType);

        // Capture is turned off right after generation, before any captured state is applied.
        level.captureBlockStates = false;
        level.captureTreeGeneration = false;

        if(grown)
        {
            // Only a successful growth is handed to the setter, one call per captured position.
            for (org.bukkit.block.BlockState capturedState : level.capturedBlockStates.values())
            {
                blockDataSetter.setBlockData(capturedState.getBlock(), capturedState.getBlockData());
            }
        }

        // The map is cleared whether or not the tree grew, so the next capture on this level
        // starts empty. Then the original ground state is written back without block updates.
        level.capturedBlockStates.clear();
        chunk.setBlockState(blockPos, blockState, false, false);

        return grown;
    }

    @Override
    public boolean generateTree(Location location, Object level, org.bukkit.TreeType treeType, boolean natural)
    {
        return this.generateTreeInLevel(location, (ServerLevel) level, treeType, natural);
    }
}
