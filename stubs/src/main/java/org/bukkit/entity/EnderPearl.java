// Stand-in for the Bukkit API's EnderPearl.
package org.bukkit.entity;

public interface EnderPearl extends ThrowableProjectile {
}
