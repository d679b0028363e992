// Stand-in for the Bukkit API's WorldSaveEvent: fired as a world is saved.
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Event;

public class WorldSaveEvent extends Event {
    private final World world;

    public WorldSaveEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
