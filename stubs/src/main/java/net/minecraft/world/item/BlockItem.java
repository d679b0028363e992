// Stand-in for the server's BlockItem: an item that places a block.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(ResourceLocation id, Block block) {
        super(id, true);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
