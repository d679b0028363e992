// Stand-in for CraftBukkit's player inventory: 36 main slots (0-8 the hotbar), boots to helmet in 36-39, the
// off hand in 40. Equipment slots read air when empty.
package org.bukkit.craftbukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {
    private int heldItemSlot;

    public CraftInventoryPlayer() {
        super(org.bukkit.event.inventory.InventoryType.PLAYER, 41, null);
    }

    /** The main 36 slots are the ones items are added to. */
    @Override
    public int firstEmpty() {
        for (int i = 0; i < 36; i++) {
            if (getItem(i) == null) return i;
        }
        return -1;
    }

    private int indexOf(EquipmentSlot slot) {
        return switch (slot) {
            case HAND -> heldItemSlot;
            case OFF_HAND -> 40;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
        };
    }

    @Override
    public ItemStack getItem(EquipmentSlot slot) {
        ItemStack item = getItem(indexOf(slot));
        return item != null ? item : new ItemStack(Material.AIR);
    }

    @Override
    public void setItem(EquipmentSlot slot, ItemStack item) {
        setItem(indexOf(slot), item);
    }

    @Override
    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    /**
     * Any value is kept here; CraftBukkit rejects a slot outside 0-8 with
     * IllegalArgumentException.
     */
    @Override
    public void setHeldItemSlot(int slot) {
        this.heldItemSlot = slot;
    }
}
