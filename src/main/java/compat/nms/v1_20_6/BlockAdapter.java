/*
 * Writes block states straight into a server chunk for Bukkit blocks, converting a Material or a
 * BlockData into a server BlockState and handing it, with the block's position and chunk, to
 * applyBlockState. The air state and a chorus plant state with all six connections set are built
 * once when the class loads and reused by every call. The setters that return a value report
 * whether the chunk call returned a non-null result.
 */
package compat.nms.v1_20_6;

import app.api.BlockSetter;
import app.api.VersionedImpl;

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
import org.bukkit.craftbukkit.v1_20_R4.CraftChunk;
import org.bukkit.craftbukkit.v1_20_R4.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_20_R4.util.CraftMagicNumbers;

@VersionedImpl(type = BlockSetter.class, version = Version.v1_20_6)
public class BlockAdapter implements BlockSetter {

    /**
     * Both states are built at class load, so Bukkit must already be able to create block data
     * when this class is first used.
     */
    private static final BlockState airState = CraftMagicNumbers.getBlock(Material.AIR).defaultBlockState();
    private static final BlockState chorusPlantState = ((CraftBlockData) Bukkit.createBlockData("chorus_plant[down=true,east=true,north=true,south=true,up=true,west=true]")).getState();

    @Override
    public void setDefaultBlockdata(Block block) {
        BlockPos position = new BlockPos(block.getX(), block.getY(), block.getZ());
        LevelChunk chunk = getLevelChunk(block.getChunk());

        // A chorus plant is given the fully connected state instead of its default; every other
        // material falls back to its block's default state, dropping any properties the block had.
        if (block.getType() == Material.CHORUS_PLANT) {
            applyBlockState(position, chunk, chorusPlantState);
        } else {
            applyBlockState(position, chunk,  CraftMagicNumbers.getBlock(block.getType()).defaultBlockState());
        }
    }

    @Override
    public boolean setBlockType(Block block, Material type) {
        BlockPos position = new BlockPos(block.getX(), block.getY(), block.getZ());
        LevelChunk chunk = getLevelChunk(block.getChunk());
        // Uses the default state of the material's block, so properties such as facing or
        // waterlogging are not carried over.
        return applyBlockState(position, chunk,  CraftMagicNumbers.getBlock(type).defaultBlockState());
    }

    @Override
    public boolean setBlockData(Block block, BlockData data) {
        BlockPos position = new BlockPos(block.getX(), block.getY(), block.getZ());
        LevelChunk chunk = getLevelChunk(block.getChunk());
        // The BlockData must be a CraftBlockData, since its server state is taken by casting.
        return applyBlockState(position, chunk,  ((CraftBlockData) data).getState());
    }

    public static LevelChunk getLevelChunk(Chunk chunk) {
        return (LevelChunk) ((CraftChunk) chunk).getHandle(ChunkStatus.FULL);
    }

    @Override
    public boolean setAir(Block block) {
        return applyBlockState(new BlockPos(block.getX(), block.getY(), block.getZ()), getLevelChunk(block.getChunk()), airState);
    }

    /**
     * The change goes into the chunk itself with both boolean flags of setBlockState false; the
     * result is true only when the chunk returns a non-null value.
     */
    private boolean applyBlockState(net.minecraft.core.BlockPos position, LevelChunk chunk, net.minecraft.world.level.block.state.BlockState state) {
        return chunk.setBlockState(position,
            state,
            false,
            false) != null;
    }
}
