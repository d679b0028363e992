// Stand-in for ProtocolLib's ProtocolManager: builds packets, keeps the registered packet listeners, and hands them
// each packet a player's connection sends or receives.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import net.minecraft.network.protocol.Packet;

import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;

public class ProtocolManager {
    private final List<PacketAdapter> listeners = new ArrayList<>();

    public PacketContainer createPacket(PacketType type) {
        return new PacketContainer(type);
    }

    public void addPacketListener(PacketAdapter listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing(PacketAdapter::getPriority));
    }

    public void removePacketListener(PacketAdapter listener) {
        listeners.remove(listener);
    }

    public void sendServerPacket(Player receiver, PacketContainer packet) {
        sendServerPacket(receiver, packet, true);
    }

    /** Without filters the packet goes out without passing the listeners. */
    public void sendServerPacket(Player receiver, PacketContainer packet, boolean filters) {
        var connection = ((CraftPlayer) receiver).getHandle().connection;
        if (filters) connection.send((Packet<?>) packet.getHandle());
        else connection.sendUnfiltered((Packet<?>) packet.getHandle());
    }

    /** A packet from the player: the listeners see it, and the server handles it unless one cancels it. */
    public void receiveClientPacket(Player sender, PacketContainer packet) {
        if (!isCancelled(sender, packet.getHandle(), PacketAdapter::onPacketReceiving)) {
            ((CraftPlayer) sender).getHandle().connection.handle((Packet<?>) packet.getHandle());
        }
    }

    /** Runs the sending listeners on a server packet; true if one cancelled it. */
    public boolean isSendingCancelled(Player receiver, Object packet) {
        return isCancelled(receiver, packet, PacketAdapter::onPacketSending);
    }

    private boolean isCancelled(Player player, Object packet, BiConsumer<PacketAdapter, PacketEvent> call) {
        PacketType type = PacketType.fromClass(packet.getClass());
        if (type == null) return false;
        PacketEvent event = new PacketEvent(new PacketContainer(type, packet), player);
        for (PacketAdapter listener : List.copyOf(listeners)) {
            if (listener.listensTo(type)) call.accept(listener, event);
        }
        return event.isCancelled();
    }
}
