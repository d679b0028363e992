/*
 * Wraps a new or existing set-slot packet in ClientPacket, and reads and writes its window id,
 * slot and single item stack through the inherited handle.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.inventory.ItemStack;

/**
 * Typed accessors over a set-slot packet: window id is integer 0 and slot is integer 2, after the
 * state id.
 */
public class WindowItemPacket extends ClientPacket {
    public static final PacketType SET_SLOT_TYPE = PacketType.Play.Server.SET_SLOT;

    public WindowItemPacket() {
        super(new PacketContainer(SET_SLOT_TYPE), SET_SLOT_TYPE);


        // Fills the fields with defaults, so the getters work on a fresh packet before the setters
        // are called.
        handle.getModifier().writeDefaults();
    }

    public WindowItemPacket(PacketContainer packet) {
        super(packet, SET_SLOT_TYPE);
    }

    public int getWindowId() {
        return handle.getIntegers().read(0);
    }

    public void setWindowId(int windowId) {
        handle.getIntegers().write(0, windowId);
    }

    public int getSlot() {
        return handle.getIntegers().read(2);
    }

    public void setSlot(int slot) {
        handle.getIntegers().write(2, slot);
    }

    public ItemStack getItem() {
        // The item is the first item field of the packet.
        return handle.getItemModifier().read(0);
    }

    public void setItem(ItemStack itemStack) {
        handle.getItemModifier().write(0, itemStack);
    }
}
