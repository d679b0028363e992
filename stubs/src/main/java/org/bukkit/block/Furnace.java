// Stand-in for the Bukkit API's Furnace: the state of a furnace, blast furnace or smoker.
package org.bukkit.block;

import org.bukkit.inventory.FurnaceInventory;

public interface Furnace extends BlockState {
    FurnaceInventory getInventory();
}
