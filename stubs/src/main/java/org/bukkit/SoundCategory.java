// Stand-in for the Bukkit API's SoundCategory: the volume slider a sound plays under.
package org.bukkit;

public enum SoundCategory {
    RECORDS, BLOCKS
}
