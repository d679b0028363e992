// Stand-in for the server's EquipmentSlot.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD;

    /** The slot of a name such as "mainhand" or "head". */
    public static EquipmentSlot byName(String name) {
        return valueOf(name.toUpperCase(java.util.Locale.ROOT));
    }
}
