package app.api;

import org.bukkit.entity.Entity;

/**
 * Sets a slime's size through its synced entity data.
 */
public interface SlimeHandler {
    void setSlimeSize(Entity entity, int size);
}
