// Stand-in for ProtocolLib's PacketAdapter: a packet listener for the packet types and priority its parameters
// name; it does nothing with a packet until a method is overridden.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.injector.GamePhase;

import org.bukkit.plugin.Plugin;

import java.util.List;

public abstract class PacketAdapter implements PacketListener {
    protected final Plugin plugin;
    private final List<PacketType> types;
    private final ListenerPriority priority;

    protected PacketAdapter(AdapterParameteters params) {
        this.plugin = params.plugin;
        this.types = params.types;
        this.priority = params.priority;
    }

    protected PacketAdapter(Plugin plugin, ListenerPriority priority, PacketType... types) {
        this(params().plugin(plugin).listenerPriority(priority).types(types));
    }

    public static AdapterParameteters params() {
        return new AdapterParameteters();
    }

    public List<PacketType> getTypes() {
        return types;
    }

    public ListenerPriority getPriority() {
        return priority;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
    }

    public static class AdapterParameteters {
        private Plugin plugin;
        private List<PacketType> types = List.of();
        private ListenerPriority priority = ListenerPriority.NORMAL;

        public AdapterParameteters plugin(Plugin plugin) {
            this.plugin = plugin;
            return this;
        }

        /**
         * serverSide, optionAsync and gamePhase only return the builder here and record nothing,
         * unlike ProtocolLib's builder, which stores the connection side, the async option and the
         * game phase.
         */
        public AdapterParameteters serverSide() {
            return this;
        }

        public AdapterParameteters optionAsync() {
            return this;
        }

        public AdapterParameteters gamePhase(GamePhase phase) {
            return this;
        }

        public AdapterParameteters types(PacketType... types) {
            this.types = List.of(types);
            return this;
        }

        public AdapterParameteters listenerPriority(ListenerPriority priority) {
            this.priority = priority;
            return this;
        }
    }
}
