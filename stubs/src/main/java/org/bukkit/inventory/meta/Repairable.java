// Stand-in for the Bukkit API's Repairable: the anvil's repair cost of an item.
package org.bukkit.inventory.meta;

public interface Repairable extends ItemMeta {
    int getRepairCost();

    void setRepairCost(int cost);
}
