// Stand-in for the Bukkit API's InventoryType.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, PLAYER, CRAFTING, CREATIVE, MERCHANT, JUKEBOX, ANVIL, WORKBENCH, FURNACE, BLAST_FURNACE, SMOKER;

    public enum SlotType {
        CONTAINER, QUICKBAR, ARMOR, OUTSIDE, RESULT, CRAFTING, FUEL
    }
}
