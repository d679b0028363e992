package app.api;

import org.bukkit.entity.Entity;

/**
 * A player's hits on one entity: as with a vanilla armor stand, the second hit within a second
 * breaks it.
 */
public class HitTracker {
    private Entity entity;
    private long lastHit;

    public HitTracker(Entity entity) {
        this.entity = entity;
    }

    /**
     * True when this hit breaks the entity.
     */
    public boolean registerHit(Entity hit) {
        long now = System.currentTimeMillis();
        // A hit breaks the entity only when it hits the same entity within 1000 ms of the last
        // counted hit.
        boolean breaks = hit == entity && now - lastHit < 1000;
        entity = hit;
        // After a break the time resets to 0, so hits at 0, 500 and 800 ms break only on the
        // second.
        lastHit = breaks ? 0 : now;
        return breaks;
    }
}
