// Stand-in for the server's set-slot packet: one item in one slot of a window. ProtocolLib builds it field by field.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public class ClientboundContainerSetSlotPacket implements Packet<Object> {
    private int containerId;
    private int stateId;
    private int slot;
    private ItemStack itemStack;

    public int getContainerId() {
        return containerId;
    }

    public int getSlot() {
        return slot;
    }

    public ItemStack getItem() {
        return itemStack;
    }
}
