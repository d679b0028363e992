// Stand-in for CraftBukkit's crafting inventory: a workbench's 3x3 grid or the player's own 2x2, after the result.
package org.bukkit.craftbukkit.inventory;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;

import java.util.Arrays;

public class CraftInventoryCrafting extends CraftInventory implements CraftingInventory {
    public CraftInventoryCrafting(InventoryType type) {
        super(type, type == InventoryType.WORKBENCH ? 10 : 5, null);
    }

    @Override
    public ItemStack getResult() {
        return getItem(0);
    }

    @Override
    public void setResult(ItemStack result) {
        setItem(0, result);
    }

    @Override
    public ItemStack[] getMatrix() {
        return Arrays.copyOfRange(getContents(), 1, getSize());
    }
}
