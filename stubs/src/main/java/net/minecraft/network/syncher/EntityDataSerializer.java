// Stand-in for the server's EntityDataSerializer: how one kind of synced value is written, under its id.
package net.minecraft.network.syncher;

import net.minecraft.network.RegistryFriendlyByteBuf;

import java.util.function.BiConsumer;

public record EntityDataSerializer<T>(int id, BiConsumer<RegistryFriendlyByteBuf, T> writer) {
    public void write(RegistryFriendlyByteBuf buf, T value) {
        writer.accept(buf, value);
    }
}
