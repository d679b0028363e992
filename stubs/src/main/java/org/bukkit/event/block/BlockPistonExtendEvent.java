// Stand-in for the Bukkit API's BlockPistonExtendEvent: a piston pushes the blocks.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

import java.util.List;

public class BlockPistonExtendEvent extends BlockEvent implements Cancellable {
    private final List<Block> blocks;

    public BlockPistonExtendEvent(Block piston, List<Block> blocks) {
        super(piston);
        this.blocks = blocks;
    }

    public List<Block> getBlocks() {
        return blocks;
    }
}
