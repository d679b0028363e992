// Stand-in for the Bukkit API's ClickType.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT, NUMBER_KEY, DROP, SWAP_OFFHAND
}
