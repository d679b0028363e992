// Stand-in for the server's player connection: hands each packet sent to the packet listeners, and records
// the packets they let through, and the encoded packets written past the encoder. It handles the packets the
// player sends.
package net.minecraft.server.network;

import com.comphenix.protocol.ProtocolLibrary;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlaceGhostRecipePacket;
import net.minecraft.network.protocol.game.ServerboundPlaceRecipePacket;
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

    /** A packet a listener cancels is not sent; one it replaces is sent as replaced. */
    public void send(Packet<?> packet) {
        Object out = ProtocolLibrary.getProtocolManager().onSending(player.getBukkitEntity(), packet);
        if (out != null) sent.add((Packet<?>) out);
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

    /**
     * A packet from the player. A click on a recipe of the recipe book is answered with its ghost recipe, as the
     * server does when the player lacks its ingredients; choosing a trade fills the trade window's cost slots.
     */
    public void handle(Packet<?> packet) {
        // Only these two packets take effect here; a recipe click always gets the ghost recipe,
        // even when the player has the ingredients.
        if (packet instanceof ServerboundPlaceRecipePacket place) {
            send(new ClientboundPlaceGhostRecipePacket(place.getContainerId(), place.getRecipe()));
        }
        if (packet instanceof net.minecraft.network.protocol.game.ServerboundSelectTradePacket select
                && player.getBukkitEntity().getOpenInventory().getTopInventory() instanceof org.bukkit.craftbukkit.inventory.CraftInventoryMerchant trade) {
            trade.selectTrade(player.getBukkitEntity(), select.getItem());
        }
    }
}
