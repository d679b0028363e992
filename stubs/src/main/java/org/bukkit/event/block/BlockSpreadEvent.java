// Stand-in for the Bukkit API's BlockSpreadEvent: a block such as fire spreads from the source into the block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

public class BlockSpreadEvent extends BlockFadeEvent {
    private final Block source;

    public BlockSpreadEvent(Block block, Block source, BlockState newState) {
        super(block, newState);
        this.source = source;
    }

    public Block getSource() {
        return source;
    }
}
