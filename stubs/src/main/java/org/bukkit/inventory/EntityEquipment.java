// Stand-in for the Bukkit API's EntityEquipment; the hand accessors read and write the hand slots.
package org.bukkit.inventory;

public interface EntityEquipment {
    ItemStack getItem(EquipmentSlot slot);

    void setItem(EquipmentSlot slot, ItemStack item);

    default ItemStack getItemInMainHand() {
        return getItem(EquipmentSlot.HAND);
    }

    default void setItemInMainHand(ItemStack item) {
        setItem(EquipmentSlot.HAND, item);
    }

    default ItemStack getItemInOffHand() {
        return getItem(EquipmentSlot.OFF_HAND);
    }

    default void setItemInOffHand(ItemStack item) {
        setItem(EquipmentSlot.OFF_HAND, item);
    }

    default void clear() {
        for (EquipmentSlot slot : EquipmentSlot.values()) setItem(slot, new ItemStack(org.bukkit.Material.AIR));
    }
}
