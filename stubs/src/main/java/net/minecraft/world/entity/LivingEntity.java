// Stand-in for the server's LivingEntity: body and head turn, attributes and equipment. A Bukkit living entity's
// equipment is read from it. The 1.20.6 obfuscated name sits beside its Mojang twin and does the same.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.bukkit.Material;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.craftbukkit.util.CraftMagicNumbers;

import java.util.EnumMap;
import java.util.Map;

public class LivingEntity extends Entity {
    public float yBodyRot;
    public float yHeadRot;
    private final AttributeMap attributes = new AttributeMap();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.getInstance(attribute);
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    /** 1.20.6: getAttributes. */
    public AttributeMap eW() {
        return getAttributes();
    }

    /** The Bukkit entity's item in that slot where there is one, else the item set here. */
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        if (getBukkitEntity() instanceof org.bukkit.entity.LivingEntity living && living.getEquipment() != null) {
            return CraftItemStack.asNMSCopy(living.getEquipment().getItem(org.bukkit.inventory.EquipmentSlot.values()[slot.ordinal()]));
        }
        return equipment.getOrDefault(slot, CraftMagicNumbers.getItem(Material.AIR).getDefaultInstance());
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }
}
