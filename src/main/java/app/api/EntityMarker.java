package app.api;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.persistence.PersistentDataType;

/**
 * A mark in an entity's persistent data: a marked furniture always drops its item.
 */
public final class EntityMarker {
    /**
     * The mark is a byte stored under this key.
     */
    static final NamespacedKey KEY = new NamespacedKey("itemsadder", "marked");

    private EntityMarker() {}

    public static boolean isMarked(Entity entity) {
        // Checks only that a byte is present under the key. Its value is not read.
        return entity.getPersistentDataContainer().has(KEY, PersistentDataType.BYTE);
    }

    public static void removeMarked(Entity entity) {
        entity.getPersistentDataContainer().remove(KEY);
    }
}
