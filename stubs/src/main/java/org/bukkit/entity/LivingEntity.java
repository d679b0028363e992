// Stand-in for the Bukkit API's LivingEntity: only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.attribute.Attributable;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Entity, Attributable, ProjectileSource {
    EntityEquipment getEquipment();

    Player getKiller();

    double getHealth();

    void setHealth(double health);

    double getMaxHealth();

    void setMaxHealth(double health);

    boolean addPotionEffect(PotionEffect effect);

    void swingMainHand();
}
