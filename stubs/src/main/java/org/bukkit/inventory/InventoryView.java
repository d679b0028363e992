// Stand-in for the Bukkit API's InventoryView: the inventory a player has open over their own.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final Inventory top;
    private final HumanEntity player;

    public InventoryView(Inventory top, HumanEntity player) {
        this.top = top;
        this.player = player;
    }

    /** The slot within the clicked inventory that a raw slot is: raw slots count the top inventory first. */
    public int convertSlot(int rawSlot) {
        // Only subtracts; the server also moves hotbar slots to 0-8.
        return rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize();
    }

    public Inventory getTopInventory() {
        return top;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public InventoryType getType() {
        return top.getType();
    }
}
