// Stand-in for the Bukkit API's HangingBreakByEntityEvent: an entity breaks a hanging entity.
package org.bukkit.event.hanging;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.EntityEvent;

public class HangingBreakByEntityEvent extends EntityEvent implements Cancellable {
    private final Entity remover;

    public HangingBreakByEntityEvent(Entity hanging, Entity remover) {
        super(hanging);
        this.remover = remover;
    }

    public Entity getRemover() {
        return remover;
    }
}
