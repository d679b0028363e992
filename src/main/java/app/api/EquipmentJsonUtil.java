/*
 * Turns saved equipment into JSON with a shared Gson instance, and back into a map of plain
 * strings.
 */
package app.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.bukkit.NamespacedKey;

import java.util.HashMap;
import java.util.Map;

/**
 * The saved equipment: slot name to item key, as JSON.
 */
public final class EquipmentJsonUtil {
    private static final Gson GSON = new Gson();

    private EquipmentJsonUtil() {}

    /**
     * Each key becomes its "namespace:key" text; a slot whose key is null maps to null.
     */
    public static String serialize(Map<String, NamespacedKey> slots) {
        Map<String, String> keys = new HashMap<>();
        slots.forEach((slot, key) -> keys.put(slot, key == null ? null : key.toString()));
        return GSON.toJson(keys);
    }

    /**
     * Gives strings, not NamespacedKey objects, so callers must turn each value back into a key.
     */
    public static Map<String, String> parse(String json) {
        return GSON.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
    }
}
