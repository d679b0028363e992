// Stand-in for the server's LevelChunk: a loaded chunk of a world, with its block entities.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

public class LevelChunk extends ChunkAccess {
    public final Level level;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(Level level, int x, int z) {
        super(x, z);
        this.level = level;
    }

    /** Its 16-high sections from the lowest (y -64) to the highest (y 319). */
    public int getSectionIndex(int y) {
        return (y >> 4) - level.getSectionYFromSectionIndex(0);
    }

    public LevelChunkSection getSection(int index) {
        return new LevelChunkSection(this, level.getSectionYFromSectionIndex(index));
    }

    public LevelChunkSection[] getSections() {
        LevelChunkSection[] sections = new LevelChunkSection[level.getSectionsCount()];
        // Builds fresh sections that read the chunk's blocks; the server returns its own stored
        // sections.
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection(this, level.getSectionYFromSectionIndex(i));
        return sections;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved, boolean doPlace) {
        BlockState previous = super.setBlockState(pos, state, moved, doPlace);
        if (previous != null && !previous.is(state.getBlock())) blockEntities.remove(pos);
        return previous;
    }

    /** The block entity there; IMMEDIATE makes it for a block that has one. */
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos, EntityCreationType creationType) {
        BlockEntity entity = blockEntities.get(pos);
        BlockState state = getBlockState(pos);
        if (entity == null && creationType == EntityCreationType.IMMEDIATE && state.getBlock() instanceof EntityBlock) {
            // Only spawners and player heads get their own kind here; on the server each entity
            // block makes its own.
            entity = state.is(Blocks.SPAWNER) ? new SpawnerBlockEntity(pos.immutable(), state)
                    : state.is(Blocks.PLAYER_HEAD) ? new SkullBlockEntity(pos.immutable(), state) : new BlockEntity(pos.immutable(), state);
            entity.setLevel(level);
            blockEntities.put(pos.immutable(), entity);
        }
        return entity;
    }

    public void setBlockEntity(BlockEntity entity) {
        entity.setLevel(level);
        blockEntities.put(entity.getBlockPos(), entity);
    }

    public enum EntityCreationType {
        IMMEDIATE, QUEUED, CHECK
    }
}
