// Stand-in for the server's RegistryFriendlyByteBuf: a game buffer that can look up registry entries as it writes.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Queue;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;
    /** The registry values written, handed on beside the bytes in order. */
    private final Queue<Object> values = new ArrayDeque<>();

    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(source);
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
