// Stand-in for the Bukkit API's TNTPrimed: lit TNT about to explode.
package org.bukkit.entity;

public interface TNTPrimed extends Entity {
}
