package app.api;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.EntitiesLoadEvent;

/**
 * From 1.17 on a chunk's entities load after the chunk: the custom entities among them get their models back.
 */
public class MountListener117 implements Listener {
    /**
     * Runs each time a chunk's entities load, including when a chunk loads again.
     */
    @EventHandler
    private void onEntitiesLoad(EntitiesLoadEvent event) {
        MountListener.processChunkEntities(event, false);
    }
}
