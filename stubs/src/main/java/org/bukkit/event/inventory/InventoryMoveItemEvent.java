// Stand-in for the Bukkit API's InventoryMoveItemEvent: a hopper or the like moves an item from one inventory to another.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryMoveItemEvent extends Event implements Cancellable {
    private final Inventory destination;

    /**
     * Ignores source and item, unlike Bukkit.
     */
    public InventoryMoveItemEvent(Inventory source, ItemStack item, Inventory destination) {
        this.destination = destination;
    }

    public Inventory getDestination() {
        return destination;
    }
}
