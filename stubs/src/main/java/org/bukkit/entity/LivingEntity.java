// Stand-in for the Bukkit API's LivingEntity: only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;

import org.bukkit.inventory.EntityEquipment;

public interface LivingEntity extends Entity {
    EntityEquipment getEquipment();

    Player getKiller();

    Location getEyeLocation();
}
