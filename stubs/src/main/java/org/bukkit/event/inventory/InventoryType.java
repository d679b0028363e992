// Stand-in for the Bukkit API's InventoryType.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, PLAYER, CRAFTING, CREATIVE, MERCHANT, JUKEBOX;

    public enum SlotType {
        CONTAINER, QUICKBAR, ARMOR, OUTSIDE
    }
}
