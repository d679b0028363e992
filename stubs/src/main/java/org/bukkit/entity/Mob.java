// Stand-in for the Bukkit API's Mob.
package org.bukkit.entity;

public interface Mob extends LivingEntity {
}
