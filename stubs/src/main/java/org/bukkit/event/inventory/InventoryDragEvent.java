// Stand-in for the Bukkit API's InventoryDragEvent: the cursor's stack spread over raw slots.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

import java.util.Map;
import java.util.Set;

public class InventoryDragEvent extends InventoryInteractEvent {
    private final ItemStack oldCursor;
    private final Map<Integer, ItemStack> addedItems;

    public InventoryDragEvent(InventoryView view, ItemStack oldCursor, Map<Integer, ItemStack> addedItems) {
        super(view);
        this.oldCursor = oldCursor;
        this.addedItems = addedItems;
    }

    public ItemStack getOldCursor() {
        return oldCursor.clone();
    }

    public Set<Integer> getRawSlots() {
        return addedItems.keySet();
    }
}
