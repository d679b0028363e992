// Stand-in for the Bukkit API's FishHook.
package org.bukkit.entity;

public interface FishHook extends Projectile {
}
