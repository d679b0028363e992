// Stand-in for the Bukkit API's EntityCombustByBlockEvent: an entity set on fire by a block.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityCombustByBlockEvent extends EntityCombustEvent {
    public EntityCombustByBlockEvent(Entity combustee) {
        super(combustee);
    }
}
