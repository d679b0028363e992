// Stand-in for the server's BlockPos: a block's position.
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {
    /** The position next to this one on that side. */
    public BlockPos relative(Direction direction) {
        return new BlockPos(getX + direction.stepX, getY + direction.stepY, getZ + direction.stepZ);
    }
}
