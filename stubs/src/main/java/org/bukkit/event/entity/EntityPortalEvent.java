// Stand-in for the Bukkit API's EntityPortalEvent: an entity enters a portal.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityPortalEvent extends EntityEvent implements Cancellable {
    public EntityPortalEvent(Entity entity) {
        super(entity);
    }
}
