// Stand-in for the server's RegistryAccess: its registries, by registry key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Map;
import java.util.Optional;

/**
 * The server's RegistryAccess is an interface; this is a class over a map.
 */
public class RegistryAccess {
    /** No registries. */
    public static final RegistryAccess EMPTY = new RegistryAccess(Map.of());
    private final Map<ResourceKey<?>, Registry<?>> registries;

    public RegistryAccess(Map<ResourceKey<?>, Registry<?>> registries) {
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<T> registry = (Registry<T>) registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key.location());
        return registry;
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> key) {
        return Optional.ofNullable((Registry<T>) registries.get(key));
    }
}
