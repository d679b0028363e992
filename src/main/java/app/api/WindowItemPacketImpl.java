package app.api;

/**
 * Same set-slot wrapper but reads and writes the slot at integer index 2.
 */
public class WindowItemPacketImpl extends WindowItemPacket {
    public WindowItemPacketImpl() {
    }

    @Override
    public int getSlot() {
        // In this packet layout the slot is the integer at index 2
            return handle.getIntegers().read(2);
    }

    @Override
    public void setSlot(int slot) {
            handle.getIntegers().write(2, slot);
    }
}
