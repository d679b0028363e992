// Stand-in for CraftBukkit's anvil inventory.
package org.bukkit.craftbukkit.inventory;

import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;

public class CraftInventoryAnvil extends CraftInventory implements AnvilInventory {
    private final Location location;
    /**
     * A plain field; CraftBukkit keeps the cost in the open anvil menu.
     */
    private int repairCost;

    public CraftInventoryAnvil(Location location) {
        super(InventoryType.ANVIL, 3, null);
        this.location = location;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public ItemStack getResult() {
        return getItem(2);
    }

    @Override
    public int getRepairCost() {
        return repairCost;
    }

    @Override
    public void setRepairCost(int cost) {
        repairCost = cost;
    }
}
