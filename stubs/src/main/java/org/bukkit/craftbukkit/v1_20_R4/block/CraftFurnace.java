// Stand-in for CraftBukkit's 1.20.6 CraftFurnace: the furnace state over its block entity.
package org.bukkit.craftbukkit.v1_20_R4.block;

public interface CraftFurnace {
    Object getTileEntity();
}
