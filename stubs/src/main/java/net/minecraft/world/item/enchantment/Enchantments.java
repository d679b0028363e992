// Stand-in for the server's Enchantments in 1.20.6, whose fields are obfuscated: only sharpness.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    /** 1.20.6: sharpness. */
    public static final Enchantment n = new Enchantment(ResourceLocation.withDefaultNamespace("sharpness"));

    private Enchantments() {}
}
