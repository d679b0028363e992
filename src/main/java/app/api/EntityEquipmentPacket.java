/*
 * Gives typed access to an entity-equipment packet. The entity id is integer 0, and entities are
 * resolved from that id in a world. The slot and item come from the first pair of the packet's
 * slot and stack list. Each setter reads that first pair, changes one half and writes back a
 * one-element list, so a second or later pair is dropped on any write.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.Pair;

import java.util.List;


import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public class EntityEquipmentPacket extends ClientPacket {
    public static final PacketType ENTITY_EQUIPMENT_TYPE = PacketType.Play.Server.ENTITY_EQUIPMENT;

    public EntityEquipmentPacket() {
        super(new PacketContainer(ENTITY_EQUIPMENT_TYPE), ENTITY_EQUIPMENT_TYPE);


        handle.getModifier().writeDefaults();
    }

    public EntityEquipmentPacket(PacketContainer packet) {
        super(packet, ENTITY_EQUIPMENT_TYPE);
    }

    public int getEntityId() {
        return handle.getIntegers().read(0);
    }

    public void setEntityId(int entityId) {
        handle.getIntegers().write(0, entityId);
    }

    public Entity getEntity(World world) {
        return handle.getEntityModifier(world).read(0);
    }

    /**
     * Resolves the entity in the world of the player the packet belongs to.
     */
    public Entity getEntity(PacketEvent event) {
        return getEntity(event.getPlayer().getWorld());
    }

    /**
     * The packet holds a list of slot and item pairs; this reads and writes the first, an empty
     * hand where the list is empty.
     */
    private Pair<EnumWrappers.ItemSlot, ItemStack> getFirstPair() {
        List<Pair<EnumWrappers.ItemSlot, ItemStack>> pairs = handle.getSlotStackPairLists().read(0);
        return pairs.isEmpty() ? new Pair<>(EnumWrappers.ItemSlot.MAINHAND, new ItemStack(Material.AIR)) : pairs.get(0);
    }

    public EnumWrappers.ItemSlot getSlot() {
        return getFirstPair().getFirst();
    }

    /**
     * Example: with the list [(HEAD, helmet), (CHEST, plate)], setSlot(FEET) leaves [(FEET,
     * helmet)].
     */
    public void setSlot(EnumWrappers.ItemSlot slot) {
        Pair<EnumWrappers.ItemSlot, ItemStack> pair = getFirstPair();
        pair.setFirst(slot);
        handle.getSlotStackPairLists().write(0, List.of(pair));
    }

    public ItemStack getItem() {
        return getFirstPair().getSecond();
    }

    /**
     * On an empty list, setItem(x) writes [(MAINHAND, x)], because the default pair is used as the
     * base.
     */
    public void setItem(ItemStack itemStack) {
        Pair<EnumWrappers.ItemSlot, ItemStack> pair = getFirstPair();
        pair.setSecond(itemStack);
        handle.getSlotStackPairLists().write(0, List.of(pair));
    }
}
