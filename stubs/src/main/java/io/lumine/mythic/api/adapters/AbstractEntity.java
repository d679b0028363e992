// Stand-in for MythicMobs' AbstractEntity: its own handle on a server entity.
package io.lumine.mythic.api.adapters;

import org.bukkit.entity.Entity;

public class AbstractEntity {
    private final Entity entity;

    public AbstractEntity(Entity entity) {
        this.entity = entity;
    }

    public Entity getBukkitEntity() {
        return entity;
    }
}
