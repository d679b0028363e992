/*
 * Base for stat stores keyed by player and a string key. By default every player counts as loaded,
 * and load, unload and save do nothing. NbtStatsStore overrides these to manage its files, while
 * PersistentStatsStore leaves them empty.
 */
package app.api;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public abstract class StatsBackend
{
    final Plugin plugin;
    final CustomContentApi owner;

    protected StatsBackend(Plugin plugin, CustomContentApi owner)
    {
        this.plugin = plugin;
        this.owner = owner;
    }

    public void loadPlayer(Player player)
    { }
    public boolean isLoaded(Player player)
    { return true; }
    public abstract boolean hasKey(Player player, String key);
    public abstract void setInt(Player player, String key, int n);
    public abstract void incrementInt(Player player, String key);
    public abstract void decrementInt(Player player, String key);

    public abstract int getIntOrDefault(Player player, String key, int def);
    public abstract void setFloat(Player player, String key, float n);
    public abstract float getFloatOrDefault(Player player, String key, float def);
    public abstract int getInt(Player player, String key);

    void unloadPlayer(UUID uuid)
    { }

    public void saveAll()
    { }

    public void save(boolean onThread)
    { }
}
