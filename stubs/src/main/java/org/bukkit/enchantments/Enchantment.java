// Stand-in for the Bukkit API's Enchantment: the enchantments this plug-in names.
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;

public final class Enchantment {
    public static final Enchantment SILK_TOUCH = new Enchantment("silk_touch");
    public static final Enchantment UNBREAKING = new Enchantment("unbreaking");
    public static final Enchantment EFFICIENCY = new Enchantment("efficiency");
    public static final Enchantment SHARPNESS = new Enchantment("sharpness");

    private final NamespacedKey key;

    private Enchantment(String key) {
        this.key = new NamespacedKey("minecraft", key);
    }

    public NamespacedKey getKey() {
        return key;
    }
}
