// Stand-in for the Bukkit API's AnvilInventory: the item in 0, the addition in 1, the result in 2.
package org.bukkit.inventory;

public interface AnvilInventory extends Inventory {
    ItemStack getResult();

    int getRepairCost();

    void setRepairCost(int cost);
}
