// Stand-in for CraftBukkit 1.20.6's relocated CraftBlock: the unversioned CraftBlock implements it.
package org.bukkit.craftbukkit.v1_20_R4.block;

import net.minecraft.world.level.block.state.BlockState;

import org.bukkit.block.Block;

public interface CraftBlock extends Block {
    BlockState getNMS();
}
