// Stand-in for the server's Items: only the items this plug-in names.
package net.minecraft.world.item;

import org.bukkit.Material;
import org.bukkit.craftbukkit.util.CraftMagicNumbers;

public final class Items {
    public static final Item AIR = CraftMagicNumbers.getItem(Material.AIR);
    public static final Item POTION = CraftMagicNumbers.getItem(Material.POTION);

    private Items() {}
}
