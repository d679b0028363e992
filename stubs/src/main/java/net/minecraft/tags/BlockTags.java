// Stand-in for the server's BlockTags: the block tags the plug-in names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Holds three block tag keys in the minecraft namespace.
 */
public final class BlockTags {
    public static final TagKey<Block> LOGS = new TagKey<>(Registries.BLOCK, ResourceLocation.withDefaultNamespace("logs"));
    public static final TagKey<Block> LEAVES = new TagKey<>(Registries.BLOCK, ResourceLocation.withDefaultNamespace("leaves"));
    public static final TagKey<Block> MINEABLE_WITH_AXE = new TagKey<>(Registries.BLOCK, ResourceLocation.withDefaultNamespace("mineable/axe"));

    private BlockTags() {}
}
