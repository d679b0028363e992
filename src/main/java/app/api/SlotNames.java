package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;
import java.util.Locale;

import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Static front over the running version's ItemAdapter, and the block crack packet.
 */
public final class SlotNames {
    private static ItemAdapter nms;

    private SlotNames() {}

    /**
     * Loaded on first use. It is synchronized so that two threads calling at once load it only
     * once.
     */
    public static synchronized ItemAdapter getNms() {
        if (nms == null) nms = ImplementationLoader.load(ItemAdapter.class);
        return nms;
    }

    /**
     * A teleport that only turns the player, as seats do, moves nobody off a mount.
     */
    public static boolean isIgnoredTeleport(PlayerTeleportEvent event) {
        // Only coordinates are compared: yaw, pitch and world are ignored.
        return event.getFrom().toVector().equals(event.getTo().toVector());
    }

    /**
     * Shows the player the crack stage (0 to 9, -1 for none) on the block at the position, as the
     * breaking of the entity of the id.
     */
    public static void sendBlockBreakAnimation(Player player, Vector position, int stage, int entityId) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.BLOCK_BREAK_ANIMATION);
        // The entity id goes in the first integer and the stage in the second.
        packet.getIntegers().write(0, entityId);
        packet.getBlockPositionModifier().write(0, new BlockPosition(position.getBlockX(), position.getBlockY(), position.getBlockZ()));
        packet.getIntegers().write(1, stage);
        PacketSender2.sendPacket(player, packet);
    }

    /**
     * The server's name of the slot: "mainhand", "offhand", "feet", "legs", "chest" or "head".
     */
    public static String toNmsName(EquipmentSlot slot) {
        return switch (slot) {
            case HAND -> "mainhand";
            case OFF_HAND -> "offhand";
            // Other slots use their enum name in lower case, e.g. FEET gives "feet".
            default -> slot.name().toLowerCase(Locale.ROOT);
        };
    }
}
