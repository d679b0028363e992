/*
 * Writes block states straight into a loaded chunk through the server's LevelChunk rather than
 * through the world. Each public setter takes a Bukkit block's coordinates and its full-status
 * chunk and picks a block state. Every setter then hands off to setBlockStateRaw, which calls
 * LevelChunk.setBlockState with both trailing flags false. Two states are built once and shared by
 * all calls: plain air, and a chorus plant with all six connections set.
 */
package adapter.nms.v1_21_1;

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

@VersionedImpl(type = BlockSetter.class, version = Version.v1_21_1)
public class BlockHandler implements BlockSetter {

    private static final BlockState airState = CraftMagicNumbers.getBlock(Material.AIR).defaultBlockState();
    /**
     * A chorus plant with every face (down, east, north, south, up, west) connected.
     * setDefaultBlockdata writes this state for chorus plants instead of the block's default
     * state.
     */
    private final static BlockState chorusPlantState = ((CraftBlockData) Bukkit.createBlockData("chorus_plant[down=true,east=true,north=true,south=true,up=true,west=true]")).getState();

    /**
     * Only works for CraftChunk instances, because any other Chunk implementation makes the cast
     * throw. The handle is requested at FULL status and cast to LevelChunk.
     */
    public static LevelChunk toLevelChunk(Chunk chunk) {
        CraftChunk craftChunk = (CraftChunk) chunk;
        return (LevelChunk) craftChunk.getHandle(ChunkStatus.FULL);
    }

    @Override
    public void setDefaultBlockdata(Block block) {
        // The position is rebuilt from the block's integer coordinates, and the chunk comes from
        // the block itself, so both always refer to the same place.
        BlockPos blockPos = new BlockPos(block.getX(), block.getY(), block.getZ());
        LevelChunk levelChunk = toLevelChunk(block.getChunk());
        // Chorus plants are the one type with a special case. Every other type is reset to its
        // block's default state, looked up from the Material.
        if (block.getType() == Material.CHORUS_PLANT) {
            setBlockStateRaw(blockPos, levelChunk, chorusPlantState);
        } else {
            setBlockStateRaw(blockPos, levelChunk, CraftMagicNumbers.getBlock(block.getType()).defaultBlockState());
        }
    }

    @Override
    public boolean setBlockType(Block block, Material material) {
        BlockPos blockPos = new BlockPos(block.getX(), block.getY(), block.getZ());
        LevelChunk levelChunk = toLevelChunk(block.getChunk());
        // The material's plain default state is used, so the block's previous properties are
        // dropped.
        BlockState blockState = CraftMagicNumbers.getBlock(material).defaultBlockState();
        return setBlockStateRaw(blockPos, levelChunk, blockState);
    }

    @Override
    public boolean setBlockData(Block block, BlockData blockData) {
        BlockPos blockPos = new BlockPos(block.getX(), block.getY(), block.getZ());
        LevelChunk levelChunk = toLevelChunk(block.getChunk());
        // The cast requires data created by the CraftBukkit implementation. Any other BlockData
        // implementation throws ClassCastException.
        BlockState blockState = ((CraftBlockData) blockData).getState();
        return setBlockStateRaw(blockPos, levelChunk, blockState);
    }

    @Override
    public boolean setAir(Block block) {
        BlockPos blockPos = new BlockPos(block.getX(), block.getY(), block.getZ());
        LevelChunk levelChunk = toLevelChunk(block.getChunk());
        // Reuses the cached air state, so no lookup happens on each call.
        return setBlockStateRaw(blockPos, levelChunk, airState);
    }

    private boolean setBlockStateRaw(BlockPos blockPos, LevelChunk levelChunk, BlockState state) {
        // The two false flags are passed unchanged for every setter in this class.
        BlockState previousState = levelChunk.setBlockState(blockPos, state, false, false);
        // A null previous state reported by the chunk turns into false. Any non-null state gives
        // true.
        return previousState != null;
    }
}
