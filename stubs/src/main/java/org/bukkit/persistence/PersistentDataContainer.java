// Stand-in for the Bukkit API's PersistentDataContainer: values by key, kept with their holder.
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;

import java.util.HashMap;
import java.util.Map;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        // A null value is stored here; Bukkit rejects it.
        values.put(key, value);
    }

    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object value = values.get(key);
        return type.getComplexType().isInstance(value) ? type.getComplexType().cast(value) : null;
    }

    /** The value, or def when the key holds none of that type. */
    public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C def) {
        C value = get(key, type);
        return value == null ? def : value;
    }

    public boolean has(NamespacedKey key) {
        return values.containsKey(key);
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return get(key, type) != null;
    }

    public void remove(NamespacedKey key) {
        values.remove(key);
    }
}
