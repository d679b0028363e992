// Stand-in for the server's BlockPos: a block's position.
package net.minecraft.core;

public class BlockPos {
    protected int x;
    protected int y;
    protected int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos relative(Direction direction) {
        return new BlockPos(x + direction.getStepX(), y + direction.getStepY(), z + direction.getStepZ());
    }

    public BlockPos above() {
        return relative(Direction.UP);
    }

    /** 1.20.6: above. */
    public BlockPos c() {
        return above();
    }

    public BlockPos below() {
        return relative(Direction.DOWN);
    }

    /** An unchanging copy. */
    public BlockPos immutable() {
        // This stub always returns a new object, while Minecraft's BlockPos returns itself here
        // and only a MutableBlockPos makes a copy.
        return new BlockPos(x, y, z);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPos pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public MutableBlockPos setWithOffset(BlockPos pos, Direction direction) {
            x = pos.x + direction.getStepX();
            y = pos.y + direction.getStepY();
            z = pos.z + direction.getStepZ();
            return this;
        }
    }
}
