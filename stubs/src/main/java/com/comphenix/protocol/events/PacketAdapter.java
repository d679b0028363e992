// Stand-in for ProtocolLib's PacketAdapter: a packet listener of a plug-in for some packet types, at a priority.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import org.bukkit.plugin.Plugin;

import java.util.Set;

public abstract class PacketAdapter {
    protected final Plugin plugin;
    private final ListenerPriority priority;
    private final Set<PacketType> types;

    public PacketAdapter(Plugin plugin, ListenerPriority priority, PacketType... types) {
        this.plugin = plugin;
        this.priority = priority;
        this.types = Set.of(types);
    }

    public PacketAdapter(AdapterParameteters parameters) {
        this(parameters.plugin, parameters.priority, parameters.types);
    }

    public ListenerPriority getPriority() {
        return priority;
    }

    public boolean listensTo(PacketType type) {
        return types.contains(type);
    }

    /** A packet on its way to the player. */
    public void onPacketSending(PacketEvent event) {
    }

    /** A packet on its way from the player to the server. */
    public void onPacketReceiving(PacketEvent event) {
    }

    public static class AdapterParameteters {
        private Plugin plugin;
        private ListenerPriority priority = ListenerPriority.NORMAL;
        private PacketType[] types = new PacketType[0];

        public AdapterParameteters plugin(Plugin plugin) {
            this.plugin = plugin;
            return this;
        }

        public AdapterParameteters listenerPriority(ListenerPriority priority) {
            this.priority = priority;
            return this;
        }

        public AdapterParameteters types(PacketType... types) {
            this.types = types;
            return this;
        }
    }
}
