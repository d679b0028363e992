/*
 * Reads and writes one string per key in the player's persistent data container, which the server
 * saves with the player.
 */
package app.api;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;

/**
 * Text kept in a player's persistent data.
 */
public final class PersistentDataUtil {
    private PersistentDataUtil() {}

    public static String get(Player player, NamespacedKey key) {
        // Null where nothing is stored under the key.
        return player.getPersistentDataContainer().get(key, PersistentDataType.STRING);
    }

    public static void set(Player player, NamespacedKey key, String value) {
        player.getPersistentDataContainer().set(key, PersistentDataType.STRING, value);
    }
}
