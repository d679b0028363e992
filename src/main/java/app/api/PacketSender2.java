package app.api;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

/**
 * Static front over the packets the plug-in listens to and sends through ProtocolLib.
 */
public final class PacketSender2 {
    private PacketSender2() {}

    public static void registerListener(PacketAdapter listener) {
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
    }

    /**
     * A null listener, one never registered, is passed over.
     */
    public static void unregisterListener(PacketAdapter listener) {
        if (listener != null) ProtocolLibrary.getProtocolManager().removePacketListener(listener);
    }

    /**
     * Without filters the packet skips the packet listeners, the plug-in's own included.
     */
    public static void sendPacket(Player player, PacketContainer packet, boolean filters) {
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet, filters);
    }
}
