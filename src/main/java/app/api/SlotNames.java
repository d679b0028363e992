package app.api;

import java.util.Locale;

import org.bukkit.inventory.EquipmentSlot;

/**
 * Static front over the running version's ItemAdapter.
 */
public final class SlotNames {
    private static ItemAdapter nms;

    private SlotNames() {}

    public static synchronized ItemAdapter getNms() {
        if (nms == null) nms = ImplementationLoader.load(ItemAdapter.class);
        return nms;
    }

    /**
     * The server's name of the slot: "mainhand", "offhand", "feet", "legs", "chest" or "head".
     */
    public static String toNmsName(EquipmentSlot slot) {
        return switch (slot) {
            case HAND -> "mainhand";
            case OFF_HAND -> "offhand";
            default -> slot.name().toLowerCase(Locale.ROOT);
        };
    }
}
