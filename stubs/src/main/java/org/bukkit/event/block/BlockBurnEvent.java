// Stand-in for the Bukkit API's BlockBurnEvent: fire destroys a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockBurnEvent extends BlockEvent implements Cancellable {
    private final Block ignitingBlock;

    public BlockBurnEvent(Block block, Block ignitingBlock) {
        super(block);
        this.ignitingBlock = ignitingBlock;
    }

    public Block getIgnitingBlock() {
        return ignitingBlock;
    }
}
