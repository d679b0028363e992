// Stand-in for the server's BuiltInRegistries: the potion effects, in the order of their numeric ids.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

import java.util.List;

public final class BuiltInRegistries {
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>();

    static {
        // Only these four effects here; the server's registry holds every effect.
        for (String id : List.of("speed", "slowness", "haste", "mining_fatigue")) {
            MOB_EFFECT.register(ResourceLocation.withDefaultNamespace(id), () -> new MobEffect(ResourceLocation.withDefaultNamespace(id)));
        }
    }

    private BuiltInRegistries() {}
}
