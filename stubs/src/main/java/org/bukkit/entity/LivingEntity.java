// Stand-in for the Bukkit API's LivingEntity: only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.FluidCollisionMode;
import org.bukkit.block.Block;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import org.bukkit.attribute.Attributable;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Entity, Attributable, ProjectileSource {
    EntityEquipment getEquipment();

    Player getKiller();

    Location getEyeLocation();

    boolean hasAI();
    double getHealth();

    void setHealth(double health);

    double getMaxHealth();

    void setMaxHealth(double health);

    boolean addPotionEffect(PotionEffect effect);

    void swingMainHand();

    void damage(double amount);

    void setLastDamageCause(EntityDamageEvent event);

    EntityDamageEvent getLastDamageCause();

    PotionEffect getPotionEffect(PotionEffectType type);

    boolean hasPotionEffect(PotionEffectType type);

    Block getTargetBlockExact(int maxDistance, FluidCollisionMode fluidCollisionMode);
}
