// Stand-in for ProtocolLib's ProtocolManager: builds packets and sends them through the player's connection,
// and keeps the packet listeners that the connection hands each packet sent to or received from a player.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;

import net.minecraft.network.protocol.Packet;

import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ProtocolManager {
    private final List<PacketAdapter> listeners = new ArrayList<>();

    public void addPacketListener(PacketListener listener) {
        listeners.add((PacketAdapter) listener);
        listeners.sort(Comparator.comparing(PacketAdapter::getPriority));
    }

    public void removePacketListener(PacketListener listener) {
        listeners.remove(listener);
    }

    /** Hands a packet on its way to the player to the listeners of its type, by priority; false when one cancelled it. */
    public boolean onSending(Player receiver, Object packet) {
        for (PacketAdapter listener : List.copyOf(listeners)) {
            for (PacketType type : listener.getTypes()) {
                if (!type.getPacketClass().isInstance(packet)) continue;
                PacketEvent event = new PacketEvent(new PacketContainer(type, packet), receiver);
                listener.onPacketSending(event);
                if (event.isCancelled()) return false;
            }
        }
        return true;
    }

    public PacketContainer createPacket(PacketType type) {
        return new PacketContainer(type);
    }

    public void sendServerPacket(Player receiver, PacketContainer packet) {
        ((CraftPlayer) receiver).getHandle().connection.send((Packet<?>) packet.getHandle());
    }

    /** Without filters the packet goes out without passing the listeners. */
    public void sendServerPacket(Player receiver, PacketContainer packet, boolean filters) {
        if (filters) sendServerPacket(receiver, packet);
        else ((CraftPlayer) receiver).getHandle().connection.sendUnfiltered((Packet<?>) packet.getHandle());
    }

    /** A packet from the player: the listeners of its type see it, and the server handles it unless one cancels it. */
    public void receiveClientPacket(Player sender, PacketContainer packet) {
        PacketEvent event = new PacketEvent(packet, sender);
        for (PacketAdapter listener : List.copyOf(listeners)) {
            if (listener.getTypes().contains(packet.getType())) listener.onPacketReceiving(event);
        }
        if (!event.isCancelled()) ((CraftPlayer) sender).getHandle().connection.handle((Packet<?>) packet.getHandle());
    }
}
