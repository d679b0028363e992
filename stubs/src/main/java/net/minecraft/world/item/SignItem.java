// Stand-in for the server's SignItem.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class SignItem extends BlockItem {
    public SignItem(ResourceLocation id, Block block) {
        super(id, block);
    }
}
