// Stand-in for the server's resource pack push packet: the pack a client is told to load.
package net.minecraft.network.protocol.common;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

import java.util.Optional;
import java.util.UUID;

public record ClientboundResourcePackPushPacket(UUID id, String url, String hash, boolean required,
                                                Optional<Component> prompt) implements Packet<Object> {
}
