// Stand-in for the server's BlockEntity: the extra data of a block at a position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockPos pos;
    /**
     * Fixed at creation here; the server's block entity can have its state replaced.
     */
    private final BlockState state;
    private Level level;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    /** 1.20.6: getBlockPos. */
    public BlockPos ay_() {
        return pos;
    }

    public BlockState getBlockState() {
        return state;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }
}
