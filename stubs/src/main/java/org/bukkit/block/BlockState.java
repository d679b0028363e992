// Stand-in for the Bukkit API's BlockState: a block's data at one moment.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public interface BlockState {
    Block getBlock();

    BlockData getBlockData();

    default Material getType() {
        return getBlockData().getMaterial();
    }
}
