// Stand-in for the server's equipment packet: one entity's items, as slot and item pairs.
package net.minecraft.network.protocol.game;

import com.mojang.datafixers.util.Pair;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import java.util.List;

public class ClientboundSetEquipmentPacket implements Packet<Object> {
    private final int entity;
    private final List<Pair<EquipmentSlot, ItemStack>> slots;

    public ClientboundSetEquipmentPacket(int entity, List<Pair<EquipmentSlot, ItemStack>> slots) {
        this.entity = entity;
        this.slots = slots;
    }

    public int getEntity() {
        return entity;
    }

    public List<Pair<EquipmentSlot, ItemStack>> getSlots() {
        return slots;
    }
}
