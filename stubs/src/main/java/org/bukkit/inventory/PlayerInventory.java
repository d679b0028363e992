// Stand-in for the Bukkit API's PlayerInventory.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory, EntityEquipment {
    int getHeldItemSlot();

    void setHeldItemSlot(int slot);
}
