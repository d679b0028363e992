// Stand-in for the Bukkit API's FurnaceInventory: the input in 0, the fuel in 1, the result in 2.
package org.bukkit.inventory;

import org.bukkit.block.Furnace;

public interface FurnaceInventory extends Inventory {
    ItemStack getSmelting();

    ItemStack getFuel();

    void setFuel(ItemStack fuel);

    ItemStack getResult();

    void setResult(ItemStack result);

    Furnace getHolder();
}
