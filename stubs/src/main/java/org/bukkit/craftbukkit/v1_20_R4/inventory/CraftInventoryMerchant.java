// Stand-in for CraftBukkit 1.20.6's relocated CraftInventoryMerchant: the unversioned one implements it.
package org.bukkit.craftbukkit.v1_20_R4.inventory;

import net.minecraft.world.inventory.MerchantContainer;

import org.bukkit.inventory.MerchantInventory;

public interface CraftInventoryMerchant extends MerchantInventory {
    MerchantContainer getInventory();
}
