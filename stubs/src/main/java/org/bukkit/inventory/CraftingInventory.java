// Stand-in for the Bukkit API's CraftingInventory: the result in 0, the grid after it.
package org.bukkit.inventory;

public interface CraftingInventory extends Inventory {
    ItemStack getResult();

    void setResult(ItemStack result);

    ItemStack[] getMatrix();
}
