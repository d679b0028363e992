// Stand-in for the server's Registries: the keys of the registries the plug-in reads.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

/**
 * Only three of the server's registry keys are defined here.
 */
public final class Registries {
    public static final ResourceKey<Registry<Block>> BLOCK = new ResourceKey<>(ResourceLocation.withDefaultNamespace("block"));
    public static final ResourceKey<Registry<Item>> ITEM = new ResourceKey<>(ResourceLocation.withDefaultNamespace("item"));
    public static final ResourceKey<Registry<Biome>> BIOME = new ResourceKey<>(ResourceLocation.withDefaultNamespace("worldgen/biome"));

    private Registries() {}
}
