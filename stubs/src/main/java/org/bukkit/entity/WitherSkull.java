// Stand-in for the Bukkit API's WitherSkull.
package org.bukkit.entity;

public interface WitherSkull extends Fireball {
}
