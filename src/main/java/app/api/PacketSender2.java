package app.api;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

/**
 * A static front over the packet services: packet listeners are added to and removed from ProtocolLib.
 */
public final class PacketSender2 {
    private PacketSender2() {}

    public static void register(PacketListener listener) {
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
    }

    public static void unregister(PacketListener listener) {
        ProtocolLibrary.getProtocolManager().removePacketListener(listener);
    }
}
