// Stand-in for the Bukkit API's Jukebox: a jukebox block's vanilla record.
package org.bukkit.block;

import org.bukkit.inventory.ItemStack;

public interface Jukebox extends BlockState {
    boolean isPlaying();

    ItemStack getRecord();
}
