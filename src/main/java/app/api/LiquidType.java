/*
 * Parses the text once into a Bukkit key; the getters read its two halves, and getNamespacedID
 * joins them back as "namespace:id".
 */
package app.api;

import org.bukkit.NamespacedKey;

/**
 * A custom liquid, known by its "namespace:id".
 */
public class LiquidType implements NamespacedElement {
    private final NamespacedKey key;

    public LiquidType(String namespacedId) {
        // Text without a colon takes the minecraft namespace, so "water" reads as
        // "minecraft:water".
        this.key = NamespacedKey.fromString(namespacedId);
    }

    @Override
    public String getNamespacedID() {
        return key.toString();
    }

    public String getNamespace() {
        return key.getNamespace();
    }

    public String getId() {
        return key.getKey();
    }
}
