// Stand-in for the server's MobEffect: a kind of potion effect.
package net.minecraft.world.effect;

public record MobEffect(String id) {
}
