// Stand-in for CraftBukkit's CraftSound: a server sound as the Bukkit sound of the same id.
package org.bukkit.craftbukkit;

import net.minecraft.sounds.SoundEvent;

import org.bukkit.Sound;

import java.util.Locale;

public class CraftSound {
    /** "block.wood.place" is BLOCK_WOOD_PLACE. */
    public static Sound minecraftToBukkit(SoundEvent sound) {
        return Sound.valueOf(sound.getLocation().getPath().replace('.', '_').toUpperCase(Locale.ROOT));
    }
}
