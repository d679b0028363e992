// Stand-in for the server's AttributeModifier: an amount added to an attribute, known by its id (1.21) and by its
// UUID (1.20.6). The 1.20.6 obfuscated names sit beside their Mojang twins and do the same.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

import java.util.UUID;

public record AttributeModifier(ResourceLocation id, UUID uuid, double amount) {
    /** 1.20.6: the modifier's UUID. */
    public UUID b() {
        return uuid;
    }

    /** 1.20.6: amount. */
    public double d() {
        return amount;
    }
}
