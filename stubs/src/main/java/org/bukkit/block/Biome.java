// Stand-in for the Bukkit API's Biome: the biomes the plug-in names; a datapack's biome reads as CUSTOM.
package org.bukkit.block;

import org.bukkit.NamespacedKey;

import java.util.Locale;

public enum Biome {
    PLAINS, CUSTOM;

    public NamespacedKey getKey() {
        return new NamespacedKey("minecraft", name().toLowerCase(Locale.ROOT));
    }
}
