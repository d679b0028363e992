// Stand-in for the Bukkit API's SoundCategory.
package org.bukkit;

public enum SoundCategory {
    MASTER, RECORDS, BLOCKS
}
