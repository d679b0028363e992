// Stand-in for the server's Holder: a registry entry's value, and for a Reference its key as well.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    /** The registry key of a Reference; empty for a value held directly. */
    default Optional<ResourceKey<T>> unwrapKey() {
        return this instanceof Reference<T> reference ? Optional.of(reference.key()) : Optional.empty();
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
    }

    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
    }
}
