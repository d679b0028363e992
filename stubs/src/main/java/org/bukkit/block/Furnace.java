// Stand-in for the Bukkit API's Furnace: the state of a furnace, blast furnace or smoker.
package org.bukkit.block;

import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.InventoryHolder;

public interface Furnace extends BlockState, InventoryHolder {
    @Override
    FurnaceInventory getInventory();
}
