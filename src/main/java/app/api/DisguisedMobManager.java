package app.api;

import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.Plugin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The disguised mobs, by their entity's UUID, when LibsDisguises is present; those with a boss bar are also in
 * bossBarMobs.
 */
public class DisguisedMobManager implements ManagedListener {
    public static final Map<UUID, DisguiseHandle> disguised = new ConcurrentHashMap<>();
    public static final Map<UUID, DisguiseHandle> bossBarMobs = new ConcurrentHashMap<>();

    private final Plugin plugin;
    public final boolean enabled;

    public DisguisedMobManager(Plugin plugin) {
        this.plugin = plugin;
        // Checked once, at construction. LibsDisguises being enabled later does not change it.
        this.enabled = plugin.getServer().getPluginManager().isPluginEnabled("LibsDisguises");
    }

    /**
     * Drops the disguises of an earlier load, whose items were loaded again.
     */
    public void load() {
        // remove deletes entries from disguised during this loop. The concurrent map allows that
        // without an exception.
        for (DisguiseHandle handle : disguised.values()) {
            remove(handle.getDisguise().getEntity());
        }
    }

    /**
     * From now on a mob that dies drops its disguise at once.
     */
    public void start() {
        EventUtil.register(this, plugin);
    }

    public void remove(Entity entity) {
        // The entity is taken out of both maps. An entity that was never disguised has no handle,
        // so nothing more happens.
        DisguiseHandle handle = disguised.remove(entity.getUniqueId());
        bossBarMobs.remove(entity.getUniqueId());
        if (handle != null) {
            handle.remove();
        }
    }

    @EventHandler
    private void onDeath(EntityDeathEvent event) {
        remove(event.getEntity());
    }
}
