// Stand-in for ProtocolLib's ProtocolManager: builds packets and sends them through the player's connection,
// and keeps the packet listeners that the connection hands each packet sent to or received from a player.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;

import net.minecraft.network.protocol.Packet;

import org.bukkit.World;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.Comparator;
import java.util.List;

public class ProtocolManager {
    private final List<PacketAdapter> listeners = new ArrayList<>();
    /** The packets on their way that the listeners don't see. */
    private final Set<Object> unfiltered = Collections.newSetFromMap(new IdentityHashMap<>());

    public void addPacketListener(PacketListener listener) {
        listeners.add((PacketAdapter) listener);
        listeners.sort(Comparator.comparing(PacketAdapter::getPriority));
    }

    public void removePacketListener(PacketListener listener) {
        listeners.remove(listener);
    }

    /** Hands a packet on its way to the player to the listeners of its type, by priority; the packet to send, as a
     * listener may have replaced it, or null when one cancelled it. */
    public Object onSending(Player receiver, Object packet) {
        if (unfiltered.contains(packet)) return packet;
        for (PacketAdapter listener : List.copyOf(listeners)) {
            for (PacketType type : listener.getTypes()) {
                if (!type.getPacketClass().isInstance(packet)) continue;
                PacketEvent event = new PacketEvent(new PacketContainer(type, packet), receiver);
                listener.onPacketSending(event);
                // Stops at the first cancel, so later listeners never see the packet; ProtocolLib
                // still hands a cancelled packet to the rest, which may uncancel it.
                if (event.isCancelled()) return null;
                packet = event.getPacket().getHandle();
            }
        }
        return packet;
    }

    public PacketContainer createPacket(PacketType type) {
        return new PacketContainer(type);
    }

    public void sendServerPacket(Player receiver, PacketContainer packet) {
        ((CraftPlayer) receiver).getHandle().connection.send((Packet<?>) packet.getHandle());
    }

    /** filters: whether the listeners see the packet. */
    public void sendServerPacket(Player receiver, PacketContainer packet, boolean filters) {
        if (!filters) unfiltered.add(packet.getHandle());
        try {
            sendServerPacket(receiver, packet);
        } finally {
            unfiltered.remove(packet.getHandle());
        }
    }

    /** The entity of that id in the world, or null. */
    public Entity getEntityFromID(World world, int id) {
        for (Entity entity : ((CraftWorld) world).getEntities()) {
            if (entity.getEntityId() == id) return entity;
        }
        return null;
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
