// Stand-in for the server's bundle packet: packets the client handles together.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

import java.util.List;

public record ClientboundBundlePacket(Iterable<Packet<?>> subPackets) implements Packet<Object> {
    public ClientboundBundlePacket(List<Packet<?>> subPackets) {
        this((Iterable<Packet<?>>) subPackets);
    }
}
