// Stand-in for the server's player connection: hands each packet sent to the packet listeners, and records
// the packets they let through.
package net.minecraft.server.network;

import com.comphenix.protocol.ProtocolLibrary;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        if (ProtocolLibrary.getProtocolManager().onSending(player.getBukkitEntity(), packet)) sent.add(packet);
    }

    /** The packets sent to this player, oldest first. */
    public List<Packet<?>> getSentPackets() {
        return sent;
    }
}
