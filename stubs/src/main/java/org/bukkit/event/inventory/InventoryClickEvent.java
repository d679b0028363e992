// Stand-in for the Bukkit API's InventoryClickEvent; raw slots count the top inventory first.
package org.bukkit.event.inventory;

import org.bukkit.inventory.ItemStack;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final InventoryType.SlotType slotType;
    private final int rawSlot;
    private final ClickType click;
    private final InventoryAction action;

    public InventoryClickEvent(InventoryView view, InventoryType.SlotType type, int rawSlot, ClickType click, InventoryAction action) {
        super(view);
        this.slotType = type;
        this.rawSlot = rawSlot;
        this.click = click;
        this.action = action;
    }

    public HumanEntity getWhoClicked() {
        return transaction.getPlayer();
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
        return rawSlot < top ? rawSlot : rawSlot - top;
    }

    /** The item in the clicked slot of the top inventory, or null. */
    public ItemStack getCurrentItem() {
        return rawSlot < transaction.getTopInventory().getSize() ? transaction.getTopInventory().getItem(rawSlot) : null;
    }

    public ClickType getClick() {
        return click;
    }

    public InventoryAction getAction() {
        return action;
    }
}
