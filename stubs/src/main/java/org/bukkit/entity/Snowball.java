// Stand-in for the Bukkit API's Snowball.
package org.bukkit.entity;

public interface Snowball extends ThrowableProjectile {
}
