// Stand-in for CraftBukkit 1.20.6's relocated CraftBlockData: the unversioned CraftBlockData implements it.
package org.bukkit.craftbukkit.v1_20_R4.block.data;

import net.minecraft.world.level.block.state.BlockState;

import org.bukkit.block.data.BlockData;

public interface CraftBlockData extends BlockData {
    BlockState getState();
}
