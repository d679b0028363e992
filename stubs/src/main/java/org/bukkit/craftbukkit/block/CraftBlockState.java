// Stand-in for CraftBukkit's CraftBlockState: a block's data when the state was taken.
package org.bukkit.craftbukkit.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;

public class CraftBlockState implements BlockState {
    private final Block block;
    private final BlockData data;

    public CraftBlockState(Block block) {
        this.block = block;
        this.data = block.getBlockData();
    }

    @Override
    public Block getBlock() {
        return block;
    }

    @Override
    public BlockData getBlockData() {
        return data;
    }
}
