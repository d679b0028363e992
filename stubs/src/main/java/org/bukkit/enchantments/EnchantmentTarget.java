// Stand-in for the Bukkit API's EnchantmentTarget: which materials an enchantment category takes.
package org.bukkit.enchantments;

import org.bukkit.Material;

public enum EnchantmentTarget {
    ARMOR;

    public boolean includes(Material material) {
        String name = material.name();
        return name.endsWith("_HELMET") || name.endsWith("_CHESTPLATE") || name.endsWith("_LEGGINGS") || name.endsWith("_BOOTS");
    }
}
