// Stand-in for the server's Level: a world as the server's entities see it.
package net.minecraft.world.level;

import java.util.Map;
import java.util.HashMap;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.world.entity.Entity;

public abstract class Level {
    private static final Block AIR = new Block();
    public abstract ServerChunkCache getChunkSource();

    /** Tells the clients that see the entity of an event of it (a hurt, a death, an animation). */
    public abstract void broadcastEntityEvent(Entity entity, byte event);

    /** The block states set in this level by position; a position not set holds air. */
    public final Map<BlockPos, BlockState> blockStates = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public BlockState getBlockState(BlockPos pos) {
        return blockStates.getOrDefault(pos, AIR.defaultBlockState());
    }

    /** The block entity at the position, or null. */
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public LevelChunk getChunk(BlockPos pos) {
        return new LevelChunk(this);
    }
}
