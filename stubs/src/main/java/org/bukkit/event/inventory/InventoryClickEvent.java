// Stand-in for the Bukkit API's InventoryClickEvent; raw slots count the top inventory first.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final InventoryType.SlotType slotType;
    private final int rawSlot;
    private final ClickType click;
    private final InventoryAction action;
    private int hotbarKey = -1;

    public InventoryClickEvent(InventoryView view, InventoryType.SlotType type, int rawSlot, ClickType click, InventoryAction action) {
        super(view);
        this.slotType = type;
        this.rawSlot = rawSlot;
        this.click = click;
        this.action = action;
    }

    /** A hotbar swap, by the number key pressed (0-8). */
    public InventoryClickEvent(InventoryView view, InventoryType.SlotType type, int rawSlot, ClickType click, InventoryAction action, int key) {
        this(view, type, rawSlot, click, action);
        this.hotbarKey = key;
    }

    /** The number key of a hotbar swap, or -1. */
    public int getHotbarButton() {
        return hotbarKey;
    }

    public InventoryType.SlotType getSlotType() {
        return slotType;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /** The slot number within the clicked inventory. */
    public int getSlot() {
        int top = transaction.getTopInventory().getSize();
        // Subtracts only the top size; Bukkit also shifts hotbar rows, so player-inventory slots
        // differ.
        return rawSlot < top ? rawSlot : rawSlot - top;
    }

    /** The stack in the clicked slot. */
    public ItemStack getCurrentItem() {
        int top = transaction.getTopInventory().getSize();
        return rawSlot < top ? transaction.getTopInventory().getItem(rawSlot)
                : transaction.getPlayer().getInventory().getItem(rawSlot - top);
    }

    /** The top inventory or the player's own, by the raw slot; null for a click outside the window. */
    public org.bukkit.inventory.Inventory getClickedInventory() {
        if (rawSlot < 0) return null;
        return rawSlot < transaction.getTopInventory().getSize() ? transaction.getTopInventory() : transaction.getPlayer().getInventory();
    }

    public ItemStack getCursor() {
        return transaction.getPlayer().getItemOnCursor();
    }

    public ClickType getClick() {
        return click;
    }

    public InventoryAction getAction() {
        return action;
    }
}
