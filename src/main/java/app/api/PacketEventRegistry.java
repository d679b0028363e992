/*
 * Builds one outgoing listener for each of the two chat packet types and registers both when
 * constructed. Each listener reads its live handler list, so handlers added after construction
 * still run, in the order they were added. unregister removes both listeners but keeps the handler
 * lists.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.plugin.Plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Hands the chat packets sent to players to the handlers added: player chat to the packet handlers, system
 * chat to the chat handlers.
 */
public class PacketEventRegistry {
    private final List<Consumer<PacketEvent>> packetHandlers = new ArrayList<>();
    private final List<Consumer<PacketEvent>> chatHandlers = new ArrayList<>();
    private final PacketAdapter playerChat;
    private final PacketAdapter systemChat;

    public PacketEventRegistry(Plugin plugin) {
        playerChat = handing(plugin, PacketType.Play.Server.CHAT, packetHandlers);
        systemChat = handing(plugin, PacketType.Play.Server.SYSTEM_CHAT, chatHandlers);
        PacketSender2.register(playerChat);
        PacketSender2.register(systemChat);
    }

    /**
     * serverSide limits the adapter to packets the server sends, so only onPacketSending is called
     * for it.
     */
    private static PacketAdapter handing(Plugin plugin, PacketType type, List<Consumer<PacketEvent>> handlers) {
        return new PacketAdapter(PacketAdapter.params().plugin(plugin).serverSide().types(type)) {
            @Override
            public void onPacketSending(PacketEvent event) {
                // A handler may change or cancel the event, and every handler after it sees that
                // change.
                handlers.forEach(handler -> handler.accept(event));
            }
        };
    }

    public void addPacketHandler(Consumer<PacketEvent> handler) {
        packetHandlers.add(handler);
    }

    public void addChatHandler(Consumer<PacketEvent> handler) {
        chatHandlers.add(handler);
    }

    public void unregister() {
        PacketSender2.unregister(playerChat);
        PacketSender2.unregister(systemChat);
    }
}
