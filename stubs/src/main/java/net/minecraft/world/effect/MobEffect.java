// Stand-in for the server's MobEffect: a kind of effect, known by its id.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;

public record MobEffect(ResourceLocation id) {
}
