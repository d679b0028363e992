// Stand-in for CraftBukkit's CraftMagicNumbers: each Bukkit material and its server item and block, named after it.
package org.bukkit.craftbukkit.util;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import org.bukkit.Material;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CraftMagicNumbers {
    private static final Map<Material, Item> ITEMS = new EnumMap<>(Material.class);
    private static final Map<Item, Material> MATERIALS = new HashMap<>();

    static {
        for (Material material : Material.values()) {
            Item item = new Item(ResourceLocation.withDefaultNamespace(material.name().toLowerCase(Locale.ROOT)), material.isBlock());
            ITEMS.put(material, item);
            MATERIALS.put(item, material);
        }
    }

    /** The server block of a block material, air for any other. */
    public static Block getBlock(Material material) {
        return material.isBlock() ? Blocks.byId(material.name().toLowerCase(Locale.ROOT)) : Blocks.AIR;
    }

    public static Material getMaterial(Block block) {
        return Material.valueOf(block.getId().toUpperCase(Locale.ROOT));
    }

    /**
     * Unlike CraftBukkit, which gives null for a material with no item, this stub gives a made-up
     * item for every material.
     */
    public static Item getItem(Material material) {
        return ITEMS.get(material);
    }

    public static Material getMaterial(Item item) {
        return MATERIALS.get(item);
    }
}
