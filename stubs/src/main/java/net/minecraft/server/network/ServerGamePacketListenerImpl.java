// Stand-in for the server's player connection: hands each packet sent or received to the packet listeners, and records
// the packets they let through, and the encoded packets written past the encoder.
package net.minecraft.server.network;

import com.comphenix.protocol.ProtocolLibrary;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;

public class ServerGamePacketListenerImpl extends ServerCommonPacketListenerImpl {
    public final ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();
    private final List<ByteBuf> sentRaw = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        if (ProtocolLibrary.getProtocolManager().onSending(player.getBukkitEntity(), packet)) sent.add(packet);
    }

    /** A packet from the client, handed to the packet listeners; the server does nothing more with it here. */
    public boolean handlePacket(Packet<?> packet) {
        return ProtocolLibrary.getProtocolManager().onReceiving(player.getBukkitEntity(), packet);
    }

    /** Keeps a buffer written past the encoder. */
    public void receiveRaw(ByteBuf buf) {
        sentRaw.add(buf);
    }

    /** The encoded packets written to this player past the encoder, oldest first. */
    public List<ByteBuf> getSentRaw() {
        return sentRaw;
    }

    /** The packets sent to this player, oldest first. */
    public List<Packet<?>> getSentPackets() {
        return sent;
    }
}
