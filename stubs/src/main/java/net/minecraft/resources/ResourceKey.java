// Stand-in for the server's ResourceKey: the id of a registry entry.
package net.minecraft.resources;

/**
 * The registry argument is ignored here, unlike Minecraft, where a key's registry is part of it.
 */
public record ResourceKey<T>(ResourceLocation location) {
    /** The id of an entry of the registry. */
    public static <T> ResourceKey<T> create(ResourceKey<? extends net.minecraft.core.Registry<T>> registry, ResourceLocation location) {
        return new ResourceKey<>(location);
    }
}
