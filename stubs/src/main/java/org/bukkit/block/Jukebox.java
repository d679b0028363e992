// Stand-in for the Bukkit API's Jukebox block state: the disc in it, in its one-slot inventory.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public interface Jukebox extends BlockState, InventoryHolder {
    boolean isPlaying();

    /** The disc in it; air when empty. */
    ItemStack getRecord();
}
