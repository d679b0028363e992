// Stand-in for the Bukkit API's PotionEffectType: the effects by name.
package org.bukkit.potion;

import java.util.Locale;
import java.util.Map;

public final class PotionEffectType {
    public static final PotionEffectType SLOWNESS = new PotionEffectType("SLOWNESS");
    public static final PotionEffectType POISON = new PotionEffectType("POISON");
    public static final PotionEffectType HUNGER = new PotionEffectType("HUNGER");
    private static final Map<String, PotionEffectType> BY_NAME = Map.of("SLOWNESS", SLOWNESS, "POISON", POISON, "HUNGER", HUNGER);

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The effect of that name, or null. */
    public static PotionEffectType getByName(String name) {
        return BY_NAME.get(name.toUpperCase(Locale.ROOT));
    }
}
