// Stand-in for CraftBukkit's CraftLivingEntity: its equipment and its killer, over a server living entity.
package org.bukkit.craftbukkit.entity;

import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import java.util.HashMap;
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

    private double health = 20;
    private EntityDamageEvent lastDamageCause;
    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void damage(double amount) {
        health = Math.max(0, health - amount);
    }

    @Override
    public void setLastDamageCause(EntityDamageEvent event) {
        lastDamageCause = event;
    }

    @Override
    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    /** The active effect of that type, or null. */
    @Override
    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }
}
