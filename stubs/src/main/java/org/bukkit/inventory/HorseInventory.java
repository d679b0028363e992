// Stand-in for the Bukkit API's HorseInventory.
package org.bukkit.inventory;

public interface HorseInventory extends Inventory {
}
