// Stand-in for the Bukkit API's EntityCombustEvent: an entity catches fire, as from sunlight.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityCombustEvent extends EntityEvent implements Cancellable {
    public EntityCombustEvent(Entity combustee) {
        super(combustee);
    }
}
