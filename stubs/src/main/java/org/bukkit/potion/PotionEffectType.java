// Stand-in for the Bukkit API's PotionEffectType: a kind of potion effect, known by its key.
package org.bukkit.potion;

import org.bukkit.NamespacedKey;

public record PotionEffectType(NamespacedKey key) {
    public static final PotionEffectType HASTE = new PotionEffectType(new NamespacedKey("minecraft", "haste"));
    public static final PotionEffectType MINING_FATIGUE = new PotionEffectType(new NamespacedKey("minecraft", "mining_fatigue"));
}
