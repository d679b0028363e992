// Stand-in for the Bukkit API's EntityDismountEvent: an entity gets off another.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDismountEvent extends EntityEvent implements Cancellable {
    private final Entity dismounted;

    public EntityDismountEvent(Entity what, Entity dismounted) {
        super(what);
        this.dismounted = dismounted;
    }

    public Entity getDismounted() {
        return dismounted;
    }
}
