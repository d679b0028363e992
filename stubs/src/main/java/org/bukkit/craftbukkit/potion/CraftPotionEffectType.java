// Stand-in for CraftBukkit's CraftPotionEffectType: a Bukkit effect type and the server's effect of the same key.
package org.bukkit.craftbukkit.potion;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

import org.bukkit.potion.PotionEffectType;

public final class CraftPotionEffectType {
    private CraftPotionEffectType() {}

    public static MobEffect bukkitToMinecraft(PotionEffectType type) {
        // New per call; CraftBukkit returns the registered effect.
        return new MobEffect(ResourceLocation.fromNamespaceAndPath(type.key().getNamespace(), type.key().getKey()));
    }
}
