package app.api;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.bukkit.entity.Player;

/**
 * Static front over the running version's PacketSender, and over ProtocolLib for its packets.
 */
@SuppressWarnings("rawtypes")
public final class PacketSender2 {
    /**
     * The server packets the plug-in sent itself, which its packet listeners pass over.
     */
    private static final Set<Object> markedPackets = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    private static PacketSender instance;

    private PacketSender2() {}

    public static synchronized PacketSender getInstance() {
        // Loaded once, on first use, under the class lock; every later call returns the same
        // instance.
        if (instance == null) instance = ImplementationLoader.load(PacketSender.class);
        return instance;
    }

    /**
     * Does the same as registerListener, but takes any listener type.
     */
    public static void register(PacketListener listener) {
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
    }

    public static void unregister(PacketListener listener) {
        ProtocolLibrary.getProtocolManager().removePacketListener(listener);
    }

    /**
     * Goes through the packet listeners, as with filters set to true.
     */
    public static void sendPacket(Player player, PacketContainer packet) {
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
    }

    /**
     * filters: whether the packet listeners see the packet.
     */
    public static void sendPacket(Player player, PacketContainer packet, boolean filters) {
        // With false, the plug-in's own listeners do not handle the packet it sends.
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet, filters);
    }

    public static void registerListener(PacketAdapter listener) {
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
    }

    /**
     * A null listener, one never registered, is passed over.
     */
    public static void unregisterListener(PacketAdapter listener) {
        // Removing a listener that was never added leaves ProtocolLib as it is.
        if (listener != null) ProtocolLibrary.getProtocolManager().removePacketListener(listener);
    }

    /**
     * Writes an encoded packet to the player, past the encoder.
     */
    @SuppressWarnings("unchecked")
    public static void sendRaw(Player player, Object buf) {
        // buf is passed as it is to the version's sender, which sets the type it accepts.
        getInstance().sendRaw(player, buf);
    }

    /**
     * Whether the use-entity packet is an attack.
     */
    public static boolean isAttack(PacketEvent event) {
        // Only the first action field is read; an interact or interact-at action gives false.
        return event.getPacket().getEntityUseActions().read(0) == EnumWrappers.EntityUseAction.ATTACK;
    }

    public static void markPacket(Object packet, boolean ignored) {
        // false takes the mark off again. The set holds packets weakly, so the mark of a packet
        // nobody keeps goes once the packet is collected.
        if (ignored) markedPackets.add(packet);
        else markedPackets.remove(packet);
    }

    public static boolean isIgnoredPacket(Object packet) {
        // The lookup uses the packet's equals and hashCode, as WeakHashMap does.
        return markedPackets.contains(packet);
    }

    /**
     * Whether the dig action starts, stops or aborts breaking a block.
     */
    public static boolean isBreakAction(EnumWrappers.PlayerDigType action) {
        // Other dig actions, such as dropping items or swapping hands, are no break.
        return action == EnumWrappers.PlayerDigType.START_DESTROY_BLOCK || action == EnumWrappers.PlayerDigType.STOP_DESTROY_BLOCK
                || action == EnumWrappers.PlayerDigType.ABORT_DESTROY_BLOCK;
    }
}
