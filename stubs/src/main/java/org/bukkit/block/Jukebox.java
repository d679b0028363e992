// Stand-in for the Bukkit API's Jukebox: a jukebox block's vanilla record.
package org.bukkit.block;

import org.bukkit.inventory.ItemStack;

public interface Jukebox extends BlockState, org.bukkit.inventory.InventoryHolder {
    boolean isPlaying();

    ItemStack getRecord();
}
