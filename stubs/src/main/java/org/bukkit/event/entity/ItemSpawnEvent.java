// Stand-in for the Bukkit API's ItemSpawnEvent: an item entity is about to appear in the world.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;

public class ItemSpawnEvent extends EntityEvent implements Cancellable {
    public ItemSpawnEvent(Item item) {
        super(item);
    }

    @Override
    public Item getEntity() {
        return (Item) entity;
    }

    public Location getLocation() {
        return entity.getLocation();
    }
}
