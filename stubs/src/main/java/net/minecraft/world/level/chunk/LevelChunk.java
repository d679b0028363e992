// Stand-in for the server's LevelChunk: sets block states in its level.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;

    public LevelChunk(Level level) {
        this.level = level;
    }

    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) {
        return level.blockStates.put(pos, state);
    }
}
