// Stand-in for CraftBukkit's 1.20.6 CraftNamespacedKey: Bukkit keys as server ids.
package org.bukkit.craftbukkit.v1_20_R4.util;

import net.minecraft.resources.ResourceLocation;

import org.bukkit.NamespacedKey;

public class CraftNamespacedKey {
    protected CraftNamespacedKey() {}

    public static ResourceLocation toMinecraft(NamespacedKey key) {
        return ResourceLocation.parse(key.toString());
    }
}
