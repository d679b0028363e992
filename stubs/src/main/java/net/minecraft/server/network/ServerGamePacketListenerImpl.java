// Stand-in for the server's player connection: hands each packet sent to the packet listeners, records
// the packets they let through, and handles the packets the player sends.
package net.minecraft.server.network;

import com.comphenix.protocol.ProtocolLibrary;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlaceGhostRecipePacket;
import net.minecraft.network.protocol.game.ServerboundPlaceRecipePacket;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** A packet a listener cancels is not sent. */
    public void send(Packet<?> packet) {
        if (ProtocolLibrary.getProtocolManager().onSending(player.getBukkitEntity(), packet)) sent.add(packet);
    }

    public void sendUnfiltered(Packet<?> packet) {
        sent.add(packet);
    }

    /** The packets sent to this player, oldest first. */
    public List<Packet<?>> getSentPackets() {
        return sent;
    }

    /**
     * A packet from the player. A click on a recipe of the recipe book is answered with its ghost recipe, as the
     * server does when the player lacks its ingredients.
     */
    public void handle(Packet<?> packet) {
        if (packet instanceof ServerboundPlaceRecipePacket place) {
            send(new ClientboundPlaceGhostRecipePacket(place.getContainerId(), place.getRecipe()));
        }
    }
}
