// Stand-in for the Bukkit API's EntityPortalExitEvent: an entity comes out of a portal at a place.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class EntityPortalExitEvent extends EntityEvent {
    private final Location to;

    public EntityPortalExitEvent(Entity entity, Location to) {
        super(entity);
        this.to = to;
    }

    public Location getTo() {
        return to;
    }
}
