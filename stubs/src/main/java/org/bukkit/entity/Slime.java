// Stand-in for the Bukkit API's Slime.
package org.bukkit.entity;

public interface Slime extends Mob {
    int getSize();
}
