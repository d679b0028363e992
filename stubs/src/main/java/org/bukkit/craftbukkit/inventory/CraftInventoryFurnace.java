// Stand-in for CraftBukkit's furnace inventory, of a furnace, blast furnace or smoker.
package org.bukkit.craftbukkit.inventory;

import org.bukkit.block.Furnace;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.ItemStack;

public class CraftInventoryFurnace extends CraftInventory implements FurnaceInventory {
    private final Furnace holder;

    public CraftInventoryFurnace(InventoryType type, Furnace holder) {
        super(type, 3, holder);
        this.holder = holder;
    }

    @Override
    public ItemStack getSmelting() {
        return getItem(0);
    }

    @Override
    public ItemStack getFuel() {
        return getItem(1);
    }

    @Override
    public void setFuel(ItemStack fuel) {
        setItem(1, fuel);
    }

    @Override
    public ItemStack getResult() {
        return getItem(2);
    }

    @Override
    public void setResult(ItemStack result) {
        setItem(2, result);
    }

    @Override
    public Furnace getHolder() {
        return holder;
    }
}
