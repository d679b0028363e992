// Stand-in for the Bukkit API's LivingEntity: only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import org.bukkit.inventory.EntityEquipment;

public interface LivingEntity extends Entity {
    EntityEquipment getEquipment();

    Player getKiller();

    double getHealth();

    void damage(double amount);

    void setLastDamageCause(EntityDamageEvent event);

    EntityDamageEvent getLastDamageCause();

    boolean addPotionEffect(PotionEffect effect);

    PotionEffect getPotionEffect(PotionEffectType type);
}
