// Stand-in for the Bukkit API's NamespacedKey.
package org.bukkit;

import org.bukkit.plugin.Plugin;

public record NamespacedKey(String namespace, String key) {
    public NamespacedKey(Plugin plugin, String key) {
        // No check on the key's characters, unlike Bukkit, which throws on invalid ones.
        this(plugin.getName().toLowerCase(), key);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getKey() {
        return key;
    }

    /** "namespace:key"; a string without a colon takes the minecraft namespace. Null when malformed. */
    public static NamespacedKey fromString(String string) {
        String[] parts = string.split(":", -1);
        if (parts.length > 2 || string.isEmpty()) return null;
        return parts.length == 1 ? new NamespacedKey("minecraft", parts[0]) : new NamespacedKey(parts[0], parts[1]);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
