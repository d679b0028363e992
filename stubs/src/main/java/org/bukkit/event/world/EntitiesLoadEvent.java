// Stand-in for the Bukkit API's EntitiesLoadEvent: a chunk's entities loaded.
package org.bukkit.event.world;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

import java.util.List;

public class EntitiesLoadEvent extends Event {
    private final List<Entity> entities;

    public EntitiesLoadEvent(List<Entity> entities) {
        this.entities = entities;
    }

    public List<Entity> getEntities() {
        return entities;
    }
}
