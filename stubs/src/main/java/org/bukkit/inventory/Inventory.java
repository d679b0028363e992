// Stand-in for the Bukkit API's Inventory: only the members this plug-in calls.
package org.bukkit.inventory;

import org.bukkit.Location;
import org.bukkit.entity.HumanEntity;

import org.bukkit.event.inventory.InventoryType;

import java.util.HashMap;
import java.util.List;

public interface Inventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    int firstEmpty();

    int first(ItemStack item);

    /** What did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    /** The block the inventory belongs to, or null. */
    Location getLocation();

    List<HumanEntity> getViewers();

    InventoryType getType();

    InventoryHolder getHolder();
}
