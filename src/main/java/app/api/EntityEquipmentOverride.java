/*
 * Subclass of the equipment packet view that overrides the entity id and entity lookups with the
 * same field reads. It adds setSlotAndItem, which writes slot and item together through
 * SlotNames.getNms() instead of through the inherited pair-list setters.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public class EntityEquipmentOverride extends EntityEquipmentPacket {
    public static final PacketType ENTITY_EQUIPMENT_OVERRIDE_TYPE = PacketType.Play.Server.ENTITY_EQUIPMENT;

    /**
     * The implicit super() call builds a new equipment packet with default fields.
     */
    public EntityEquipmentOverride() {
    }

    public EntityEquipmentOverride(PacketContainer packet) {
        super(packet);
    }

    @Override
    public int getEntityId() {
        return handle.getIntegers().read(0);
    }

    @Override
    public void setEntityId(int entityId) {
        handle.getIntegers().write(0, entityId);
    }

    @Override
    public Entity getEntity(World world) {
        return handle.getEntityModifier(world).read(0);
    }

    @Override
    public Entity getEntity(PacketEvent event) {
        return getEntity(event.getPlayer().getWorld());
    }

    @Override
    public ItemStack getItem() {
        return super.getItem();
    }

    /**
     * Unlike the inherited setSlot and setItem, which rewrite the pair list in this file, this
     * hands the handle, slot and stack to the object from SlotNames.getNms().
     */
    public void setSlotAndItem(EnumWrappers.ItemSlot slot, ItemStack itemStack) {
        SlotNames.getNms().setItem(handle, slot, itemStack);
    }
}
