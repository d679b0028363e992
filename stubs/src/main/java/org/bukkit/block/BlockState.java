// Stand-in for the Bukkit API's BlockState: a block's state, read from the world.
package org.bukkit.block;

public interface BlockState {
    Block getBlock();
}
