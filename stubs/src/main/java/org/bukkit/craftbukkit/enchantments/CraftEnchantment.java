// Stand-in for CraftBukkit's CraftEnchantment: a Bukkit enchantment and the server's one of the same key.
package org.bukkit.craftbukkit.enchantments;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

import org.bukkit.enchantments.Enchantment;

public final class CraftEnchantment {
    private CraftEnchantment() {}

    public static Holder<net.minecraft.world.item.enchantment.Enchantment> bukkitToMinecraftHolder(Enchantment enchantment) {
        return Holder.direct(new net.minecraft.world.item.enchantment.Enchantment(
                ResourceLocation.fromNamespaceAndPath(enchantment.getKey().getNamespace(), enchantment.getKey().getKey())));
    }
}
