// Stand-in for the Bukkit API's InventoryType, with the title a window of each type has by default.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST("Chest"), PLAYER("Crafting"), CRAFTING("Crafting"), CREATIVE("Creative"), MERCHANT("Villager"), JUKEBOX("Jukebox"),
    ANVIL("Repair & Name"), WORKBENCH("Crafting"), FURNACE("Furnace"), BLAST_FURNACE("Blast Furnace"), SMOKER("Smoker");

    private final String defaultTitle;

    InventoryType(String defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public enum SlotType {
        CONTAINER, QUICKBAR, ARMOR, OUTSIDE, RESULT, CRAFTING, FUEL
    }
}
