// Stand-in for the Bukkit API's ThrownExpBottle.
package org.bukkit.entity;

public interface ThrownExpBottle extends ThrowableProjectile {
}
