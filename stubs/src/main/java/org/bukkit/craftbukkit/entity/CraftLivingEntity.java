// Stand-in for CraftBukkit's CraftLivingEntity: its equipment, killer, health, attributes and the projectiles it
// launches, the block it looks at, over a server living entity.
package org.bukkit.craftbukkit.entity;

import net.minecraft.server.level.ServerLevel;

import org.bukkit.Bukkit;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

import java.util.ArrayList;
import java.util.List;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

public class CraftLivingEntity extends CraftEntity implements LivingEntity, org.bukkit.craftbukkit.v1_20_R4.entity.CraftLivingEntity {
    private final EntityEquipment equipment;
    private Player killer;
    private boolean ai = true;
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final List<PotionEffect> potionEffects = new ArrayList<>();
    private double health;

    public CraftLivingEntity(EntityType type, Location location, UUID uuid) {
        super(type, location, uuid);
        this.equipment = new Equipment();
        // This stub creates only these attributes, so getAttribute gives null for armor and the
        // others. Bukkit gives armor to every living entity.
        attributes.put(Attribute.GENERIC_MAX_HEALTH, new AttributeInstance(Attribute.GENERIC_MAX_HEALTH));
        attributes.put(Attribute.GENERIC_MOVEMENT_SPEED, new AttributeInstance(Attribute.GENERIC_MOVEMENT_SPEED));
        if (type == EntityType.PARROT) attributes.put(Attribute.GENERIC_FLYING_SPEED, new AttributeInstance(Attribute.GENERIC_FLYING_SPEED));
        this.health = getMaxHealth();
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

    /** Null for an attribute this kind of entity lacks: only parrots fly. */
    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + "(" + health + ")");
        this.health = health;
    }

    @Override
    public double getMaxHealth() {
        return getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
    }

    @Override
    public void setMaxHealth(double health) {
        getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(health);
        this.health = Math.min(this.health, health);
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        // In this stub effects only pile up: none replaces an earlier one of its type, expires or
        // acts on the entity. In Bukkit effects run out and take effect.
        return potionEffects.add(effect);
    }

    /** No animation is rendered on the stand-in server. */
    @Override
    public void swingMainHand() {
    }

    @Override
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
        return launchProjectile(projectile, getLocation().getDirection());
    }

    /**
     * Launches from the eyes, firing the launch event; a cancelled launch removes the projectile. Fireballs and
     * wither skulls can be launched.
     */
    @Override
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile, Vector velocity) {
        Location eyes = getLocation().add(0, 1.5, 0);
        CraftProjectile launched = WitherSkull.class.isAssignableFrom(projectile) ? new CraftProjectile.WitherSkull(eyes, this)
                : Fireball.class.isAssignableFrom(projectile) ? new CraftProjectile.Fireball(eyes, this) : null;
        if (launched == null) throw new IllegalArgumentException("Cannot launch " + projectile.getSimpleName());
        launched.setVelocity(velocity);
        ((CraftWorld) getWorld()).addEntity(launched);
        ProjectileLaunchEvent event = new ProjectileLaunchEvent(launched);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) launched.remove();
        return projectile.cast(launched);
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

    public void setAI(boolean ai) {
        this.ai = ai;
    }

    @Override
    public boolean hasAI() {
        return ai;
    }

    /** Eyes 1.62 blocks above the feet, as a standing player's. */
    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    private EntityDamageEvent lastDamageCause;

    @Override
    public void damage(double amount) {
        // In this stub this only lowers the stored health, stopping at 0. No damage event fires,
        // armor does not reduce the amount, and reaching 0 kills nothing, so isDead stays false.
        // Bukkit fires the event and kills the entity.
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

    /** The effect of that type added last, or null. */
    @Override
    public PotionEffect getPotionEffect(PotionEffectType type) {
        for (int i = potionEffects.size() - 1; i >= 0; i--) {
            if (potionEffects.get(i).getType().equals(type)) return potionEffects.get(i);
        }
        return null;
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return getPotionEffect(type) != null;
    }

    /** The first block that is not air along the look from the eyes (1.62 up), in steps of a tenth of a block. */
    @Override
    public Block getTargetBlockExact(int maxDistance, FluidCollisionMode fluidCollisionMode) {
        // This stub ignores the fluid mode, so water or lava counts as a hit like any other block
        // that is not air. Bukkit ray-traces block shapes and honours the mode.
        Location eye = getLocation().add(0, 1.62, 0);
        Vector step = eye.getDirection();
        for (int i = 0; i <= maxDistance * 10; i++) {
            Location at = eye.clone().add(step.getX() * i / 10, step.getY() * i / 10, step.getZ() * i / 10);
            Block block = at.getBlock();
            if (!block.getType().isAir()) return block;
        }
        return null;
    }
}
