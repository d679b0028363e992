// Stand-in for the server's LayeredRegistryAccess: the server's registries, seen as one.
package net.minecraft.core;

public class LayeredRegistryAccess<T> {
    private final RegistryAccess composite;

    /**
     * One access stands for all layers here; the server's class builds it from several.
     */
    public LayeredRegistryAccess(RegistryAccess composite) {
        this.composite = composite;
    }

    public RegistryAccess compositeAccess() {
        return composite;
    }
}
