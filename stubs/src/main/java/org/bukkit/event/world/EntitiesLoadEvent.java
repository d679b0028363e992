// Stand-in for the Bukkit API's EntitiesLoadEvent: a chunk's entities loaded.
package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.entity.Entity;

import java.util.List;

public class EntitiesLoadEvent extends ChunkEvent {
    private final List<Entity> entities;

    /** The entities of the chunk the first of them stands in. */
    public EntitiesLoadEvent(List<Entity> entities) {
        this(entities.get(0).getLocation().getChunk(), entities);
    }

    public EntitiesLoadEvent(Chunk chunk, List<Entity> entities) {
        super(chunk);
        this.entities = entities;
    }

    public List<Entity> getEntities() {
        return entities;
    }
}
