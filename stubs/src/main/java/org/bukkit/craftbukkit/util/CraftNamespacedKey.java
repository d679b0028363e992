// Stand-in for CraftBukkit's CraftNamespacedKey: Bukkit keys as server ids.
package org.bukkit.craftbukkit.util;



public final class CraftNamespacedKey extends org.bukkit.craftbukkit.v1_20_R4.util.CraftNamespacedKey {
    private CraftNamespacedKey() {}
}
