// Stand-in for CraftBukkit's CraftLivingEntity: its equipment and its killer, over a server living entity.
package org.bukkit.craftbukkit.entity;

import net.minecraft.server.level.ServerLevel;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

public class CraftLivingEntity extends CraftEntity implements LivingEntity, org.bukkit.craftbukkit.v1_20_R4.entity.CraftLivingEntity {
    private final EntityEquipment equipment;
    private Player killer;

    public CraftLivingEntity(EntityType type, Location location, UUID uuid) {
        super(type, location, uuid);
        this.equipment = new Equipment();
    }

    public CraftLivingEntity(EntityType type, Location location) {
        this(type, location, UUID.randomUUID());
    }

    @Override
    protected net.minecraft.world.entity.LivingEntity createHandle(ServerLevel level) {
        return new net.minecraft.world.entity.LivingEntity(net.minecraft.world.entity.EntityType.byString(getType().name()), level);
    }

    @Override
    public net.minecraft.world.entity.LivingEntity getHandle() {
        return (net.minecraft.world.entity.LivingEntity) super.getHandle();
    }

    @Override
    public EntityEquipment getEquipment() {
        return equipment;
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    /** A mob's equipment: one stack per slot, air when empty. */
    private static final class Equipment implements EntityEquipment {
        private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

        @Override
        public ItemStack getItem(EquipmentSlot slot) {
            return items.getOrDefault(slot, new ItemStack(Material.AIR));
        }

        @Override
        public void setItem(EquipmentSlot slot, ItemStack item) {
            items.put(slot, item);
        }
    }

    /** Eyes 1.62 blocks above the feet, as a standing player's. */
    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }
}
