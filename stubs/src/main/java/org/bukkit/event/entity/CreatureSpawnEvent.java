// Stand-in for the Bukkit API's CreatureSpawnEvent: a living entity spawns, for a reason.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

public class CreatureSpawnEvent extends EntityEvent implements Cancellable {
    private final SpawnReason reason;

    public CreatureSpawnEvent(LivingEntity entity, SpawnReason reason) {
        super(entity);
        this.reason = reason;
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) entity;
    }

    public SpawnReason getSpawnReason() {
        return reason;
    }

    /**
     * Holds only a few of Bukkit's spawn reasons.
     */
    public enum SpawnReason {
        NATURAL, SPAWNER, SPAWNER_EGG, BREEDING, CUSTOM, DEFAULT
    }
}
