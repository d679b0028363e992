package dev.lone.itemsadder.api.Events;

import app.api.PlayerHolder;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.EntityEvent;

/**
 * A custom entity dies, before its drops and its death animation.
 */
public class CustomEntityDeathEvent extends EntityEvent implements Cancellable {
    /**
     * Public and final, so listeners read it directly without a getter.
     */
    public final PlayerHolder holder;

    public CustomEntityDeathEvent(LivingEntity entity, PlayerHolder holder) {
        // EntityEvent keeps the dying entity and returns it from getEntity().
        super(entity);
        this.holder = holder;
    }
}
