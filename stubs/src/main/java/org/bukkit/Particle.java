// Stand-in for the Bukkit API's Particle: each particle is known by its minecraft key.
package org.bukkit;

import java.util.Locale;

public enum Particle {
    ITEM, NOTE, BLOCK, FLAME, ENTITY_EFFECT;

    public NamespacedKey getKey() {
        return new NamespacedKey("minecraft", name().toLowerCase(Locale.ROOT));
    }
}
