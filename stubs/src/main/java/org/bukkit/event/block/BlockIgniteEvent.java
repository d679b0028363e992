// Stand-in for the Bukkit API's BlockIgniteEvent: a block is about to be set alight.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockIgniteEvent extends BlockEvent implements Cancellable {
    private final IgniteCause cause;

    public BlockIgniteEvent(Block block, IgniteCause cause) {
        super(block);
        this.cause = cause;
    }

    public IgniteCause getCause() {
        return cause;
    }

    public enum IgniteCause {
        SPREAD
    }
}
