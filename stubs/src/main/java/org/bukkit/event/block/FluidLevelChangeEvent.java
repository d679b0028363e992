// Stand-in for the Bukkit API's FluidLevelChangeEvent: a fluid block is about to take new data.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.event.Cancellable;

public class FluidLevelChangeEvent extends BlockEvent implements Cancellable {
    private final BlockData newData;

    public FluidLevelChangeEvent(Block block, BlockData newData) {
        super(block);
        this.newData = newData;
    }

    public BlockData getNewData() {
        return newData;
    }
}
