// Stand-in for the server's Holder: a registry entry's value, and for a Reference its key as well.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
    }
}
