// Stand-in for the Bukkit API's Wither.
package org.bukkit.entity;

public interface Wither extends Creature {
}
