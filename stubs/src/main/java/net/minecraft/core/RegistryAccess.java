// Stand-in for the server's RegistryAccess: the registries values are read against.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
