// Stand-in for the server's BlockPlaceContext: an item use that places a block.
package net.minecraft.world.item.context;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext context) {
        // Player and hand become null in this stub; the game keeps those of the context.
        super(context.getLevel(), null, null, context.getItemInHand(), new net.minecraft.world.phys.BlockHitResult(
                context.getClickLocation(), context.getClickedFace(), context.getClickedPos(), false));
    }
}
