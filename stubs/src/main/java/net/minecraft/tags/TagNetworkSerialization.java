// Stand-in for the server's TagNetworkSerialization: the tags as they are sent to clients, each tag's id with
// the ids of its entries.
package net.minecraft.tags;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.LayeredRegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps each block tag's id to its blocks' ids; the server covers every synced registry, not only
 * blocks.
 */
public final class TagNetworkSerialization {
    private TagNetworkSerialization() {}

    public static Map<ResourceLocation, List<ResourceLocation>> serializeTagsToNetwork(LayeredRegistryAccess<?> registries) {
        Map<ResourceLocation, List<ResourceLocation>> tags = new LinkedHashMap<>();
        for (HolderSet.Named<Block> tag : registries.compositeAccess().registryOrThrow(Registries.BLOCK).getTags().values()) {
            List<ResourceLocation> ids = new ArrayList<>();
            for (Holder<Block> holder : tag.contents()) ids.add(ResourceLocation.withDefaultNamespace(holder.value().getId()));
            tags.put(tag.key().location(), ids);
        }
        return tags;
    }
}
