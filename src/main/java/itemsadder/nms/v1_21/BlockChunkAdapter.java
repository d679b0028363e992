/*
 * Writes block states straight into a loaded chunk for 1.21 instead of going through the
 * world-level setter. Every public setter turns the Bukkit block into a position and its fully
 * loaded chunk, then chooses a state. It hands both to placeBlockState, which reports whether the
 * chunk actually changed.
 */
package itemsadder.nms.v1_21;

import app.api.VersionedImpl;
import app.api.BlockSetter;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.CraftChunk;
import org.bukkit.craftbukkit.block.data.CraftBlockData;
import org.bukkit.craftbukkit.util.CraftMagicNumbers;

@VersionedImpl(type = BlockSetter.class, version = Version.v1_21)
public class BlockChunkAdapter implements BlockSetter {

    /**
     * Both states are built once at class load; chorusPlantState has all six connection properties
     * set to true.
     */
    private static final BlockState airState = CraftMagicNumbers.getBlock(Material.AIR).defaultBlockState();
    private static final BlockState chorusPlantState = ((CraftBlockData) Bukkit.createBlockData("chorus_plant[down=true,east=true,north=true,south=true,up=true,west=true]")).getState();

    public static LevelChunk getLevelChunk(Chunk bukkitChunk) {
        CraftChunk nmsChunk = (CraftChunk) bukkitChunk;
        return (LevelChunk) nmsChunk.getHandle(ChunkStatus.FULL);
    }

    @Override
    public void setDefaultBlockdata(Block bukkitBlock) {
        BlockPos nmsPos = new BlockPos(bukkitBlock.getX(), bukkitBlock.getY(), bukkitBlock.getZ());
        LevelChunk nmsChunk = BlockChunkAdapter.getLevelChunk(bukkitBlock.getChunk());

        // Chorus plants get the fully connected state instead of the block's plain default, whose
        // connection properties are all false.
        if (bukkitBlock.getType() == Material.CHORUS_PLANT) {
            placeBlockState(nmsPos, nmsChunk, chorusPlantState);
            return;
        }

        // For any other type, the block's default state replaces its current properties; for
        // example, a rotated stair returns to its default facing.
        BlockState nmsBlockState = CraftMagicNumbers.getBlock(bukkitBlock.getType()).defaultBlockState();
        placeBlockState(nmsPos, nmsChunk, nmsBlockState);
    }

    @Override
    public boolean setBlockType(Block bukkitBlock, Material bukkitMaterial) {
        BlockPos nmsPos = new BlockPos(bukkitBlock.getX(), bukkitBlock.getY(), bukkitBlock.getZ());
        LevelChunk nmsChunk = BlockChunkAdapter.getLevelChunk(bukkitBlock.getChunk());
        BlockState nmsBlockState = CraftMagicNumbers.getBlock(bukkitMaterial).defaultBlockState();
        return placeBlockState(nmsPos, nmsChunk, nmsBlockState);
    }

    @Override
    public boolean setBlockData(Block bukkitBlock, BlockData bukkitBlockData) {
        BlockPos nmsPos = new BlockPos(bukkitBlock.getX(), bukkitBlock.getY(), bukkitBlock.getZ());
        LevelChunk nmsChunk = BlockChunkAdapter.getLevelChunk(bukkitBlock.getChunk());
        // The BlockData must be CraftBlockData to expose its underlying state.
        BlockState nmsBlockState = ((CraftBlockData) bukkitBlockData).getState();
        return placeBlockState(nmsPos, nmsChunk, nmsBlockState);
    }

    @Override
    public boolean setAir(Block bukkitBlock) {
        BlockPos nmsPos = new BlockPos(bukkitBlock.getX(), bukkitBlock.getY(), bukkitBlock.getZ());
        LevelChunk nmsChunk = BlockChunkAdapter.getLevelChunk(bukkitBlock.getChunk());
        return placeBlockState(nmsPos, nmsChunk, airState);
    }

    /**
     * The chunk's setBlockState returns the previous state, or null when the new state equals the
     * old one. So true means the write changed something; for example, setting air on a block that
     * is already air returns false.
     */
    private boolean placeBlockState(BlockPos nmsPos, LevelChunk nmsChunk, BlockState nmsBlockState) {
        return nmsChunk.setBlockState(nmsPos, nmsBlockState, false, false) != null;
    }
}
