// Stand-in for the Bukkit API's InventoryMoveItemEvent: a hopper moves an item between inventories.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryMoveItemEvent extends Event implements Cancellable {
    private final Inventory destination;

    public InventoryMoveItemEvent(Inventory destination) {
        this.destination = destination;
    }

    public Inventory getDestination() {
        return destination;
    }
}
