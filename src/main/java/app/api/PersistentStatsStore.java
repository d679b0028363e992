/*
 * Stores stats in each player's persistent data container under the ia_player_stats namespace,
 * where the server keeps them with the player's own data. That is why load, unload and save stay
 * empty. Each call builds a NamespacedKey from the namespace and the stat key, so stat keys must
 * use only characters NamespacedKey accepts.
 */
package app.api;

import java.util.UUID;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

public class PersistentStatsStore extends StatsBackend
{
    private final String namespace = "ia_player_stats";

    public PersistentStatsStore(Plugin plugin, CustomContentApi owner)
    {
        super(plugin, owner);
    }

    @Override
    public boolean hasKey(Player player, String key)
    {
        // has is called without a type, so a key stored as either an int or a float counts.
        return player.getPersistentDataContainer().has(new NamespacedKey(namespace, key));
    }

    @Override
    public void setInt(Player player, String key, int n)
    {
        player.getPersistentDataContainer().set(new NamespacedKey(namespace, key), PersistentDataType.INTEGER, n);
    }

    @Override
    public void incrementInt(Player player, String key)
    {
        NamespacedKey nsKey = new NamespacedKey(namespace, key);
        // A missing key reads as 0, so the first increment stores 1 and a first decrement stores
        // -1.
        player.getPersistentDataContainer().set(nsKey, PersistentDataType.INTEGER, player.getPersistentDataContainer().getOrDefault(nsKey, PersistentDataType.INTEGER, 0) + 1);
    }

    @Override
    public void decrementInt(Player player, String key)
    {
        NamespacedKey nsKey = new NamespacedKey(namespace, key);
        player.getPersistentDataContainer().set(nsKey, PersistentDataType.INTEGER, player.getPersistentDataContainer().getOrDefault(nsKey, PersistentDataType.INTEGER, 0) - 1);
    }

    @Override
    public int getIntOrDefault(Player player, String key, int def)
    {
        NamespacedKey nsKey = new NamespacedKey(namespace, key);
        return player.getPersistentDataContainer().getOrDefault(nsKey, PersistentDataType.INTEGER, def);
    }

    @Override
    public void setFloat(Player player, String key, float n)
    {
        player.getPersistentDataContainer().set(new NamespacedKey(namespace, key), PersistentDataType.FLOAT, n);
    }

    @Override
    public float getFloatOrDefault(Player player, String key, float def)
    {
        NamespacedKey nsKey = new NamespacedKey(namespace, key);
        return player.getPersistentDataContainer().getOrDefault(nsKey, PersistentDataType.FLOAT, def);
    }

    @Override
    public int getInt(Player player, String key)
    {
        NamespacedKey nsKey = new NamespacedKey(namespace, key);
        // A missing key reads as 0, the same as getIntOrDefault with def 0.
        return player.getPersistentDataContainer().getOrDefault(nsKey, PersistentDataType.INTEGER, 0);
    }

    @Override
    void unloadPlayer(UUID uuid)
    { }

    @Override
    public void saveAll()
    { }

    @Override
    public void save(boolean onThread)
    { }
}
