// Stand-in for the Bukkit API's Player.
package org.bukkit.entity;

public interface Player extends HumanEntity {
    /** Sends the open window's items again. */
    void updateInventory();
}
