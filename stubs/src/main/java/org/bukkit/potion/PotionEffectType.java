// Stand-in for the Bukkit API's PotionEffectType: a kind of potion effect, known by its key.
package org.bukkit.potion;

import org.bukkit.NamespacedKey;

import java.util.List;
import java.util.Locale;

public record PotionEffectType(NamespacedKey key) {
    public static final PotionEffectType HASTE = new PotionEffectType(new NamespacedKey("minecraft", "haste"));
    public static final PotionEffectType MINING_FATIGUE = new PotionEffectType(new NamespacedKey("minecraft", "mining_fatigue"));
    public static final PotionEffectType SLOWNESS = new PotionEffectType(new NamespacedKey("minecraft", "slowness"));
    public static final PotionEffectType SPEED = new PotionEffectType(new NamespacedKey("minecraft", "speed"));
    /** In the order of their numeric ids, from 1. */
    private static final List<PotionEffectType> VALUES = List.of(SPEED, SLOWNESS, HASTE, MINING_FATIGUE);

    public int getId() {
        return VALUES.indexOf(this) + 1;
    }

    /** For example "SLOWNESS". */
    public String getName() {
        return key.getKey().toUpperCase(Locale.ROOT);
    }

    /** The effect of that name, or null. */
    public static PotionEffectType getByName(String name) {
        return VALUES.stream().filter(type -> type.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
