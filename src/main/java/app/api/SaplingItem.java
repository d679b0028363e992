package app.api;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class SaplingItem extends ConfigElement {
    public static final String SAPLING_ID = "sapling";
    private final CustomBlockInstance placement;

    public SaplingItem(CustomItemBehavior item, CustomBlockInstance placement) {
        super(item);
        this.placement = placement;
    }

    public CustomBlockInstance getPlacement() {
        return placement;
    }

    /**
     * Places from the held stack; does nothing without a placement or build permission at the
     * block.
     */
    public void placeSapling(ItemStack stack, Player player, Block block) {
        if (placement == null) return;
        if (!PlayerTracker.canBuildAt(block, player)) return;
        if (BlockUtil.isReplaceable(block)) block.setType(Material.AIR, false);
        // One item is taken from the stack only when placement succeeds.
        if (placement.place(block, false)) {
            ItemUtils.decrementOne(stack);
        }
    }
}
