// Stand-in for the Bukkit API's InventoryType.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, PLAYER, JUKEBOX, ANVIL, WORKBENCH, CRAFTING, FURNACE, BLAST_FURNACE, SMOKER;

    public enum SlotType {
        CONTAINER, QUICKBAR, ARMOR, OUTSIDE, RESULT, CRAFTING, FUEL
    }
}
