// Stand-in for the Bukkit API's AbstractVillager: a villager or wandering trader, which holds its trade window.
package org.bukkit.entity;

import org.bukkit.inventory.InventoryHolder;

public interface AbstractVillager extends LivingEntity, InventoryHolder {
}
