// Stand-in for the server's RegistryFriendlyByteBuf: a buffer with the registries its values are read against. The
// stand-in hands registry values (component types and values) on beside the bytes, in order.
package net.minecraft.network;

import net.minecraft.core.RegistryAccess;

import java.util.ArrayDeque;
import java.util.Queue;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;
    private final Queue<Object> values = new ArrayDeque<>();

    public RegistryFriendlyByteBuf(FriendlyByteBuf source, RegistryAccess registryAccess) {
        super(source.source);
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public void writeValue(Object value) {
        values.add(value);
    }

    public Object readValue() {
        return values.remove();
    }
}
