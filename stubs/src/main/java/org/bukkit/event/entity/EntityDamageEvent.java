// Stand-in for the Bukkit API's EntityDamageEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private final DamageCause cause;
    private double damage;

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        this.cause = cause;
        this.damage = damage;
    }

    public DamageCause getCause() {
        return cause;
    }

    public double getDamage() {
        return damage;
    }

    public void setDamage(double damage) {
        this.damage = damage;
    }

    /** No armour or effects lessen damage on the stand-in server. */
    public double getFinalDamage() {
        return damage;
    }

    /**
     * Holds only some of Bukkit's damage causes.
     */
    public enum DamageCause {
        ENTITY_ATTACK, PROJECTILE, SUFFOCATION, FALL, STARVATION, CUSTOM, FIRE, FIRE_TICK, HOT_FLOOR, LAVA
    }
}
