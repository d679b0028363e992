// Stand-in for the Bukkit API's Egg.
package org.bukkit.entity;

public interface Egg extends ThrowableProjectile {
}
