// Stand-in for the Bukkit API's BlockPhysicsEvent: a block updated by a neighbour's change.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockPhysicsEvent extends BlockEvent implements Cancellable {
    public BlockPhysicsEvent(Block block) {
        super(block);
    }
}
