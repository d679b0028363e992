// Stand-in for CraftBukkit's CraftBlockState: a block and the data it had when the state was taken.
package org.bukkit.craftbukkit.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;

public class CraftBlockState implements BlockState {
    private final Block block;
    private final BlockData data;

    public CraftBlockState(Block block, BlockData data) {
        this.block = block;
        this.data = data;
    }

    @Override
    public Block getBlock() {
        return block;
    }

    @Override
    public BlockData getBlockData() {
        // The held data itself, where CraftBukkit returns a copy, so setters on it change this
        // state.
        return data;
    }
}
