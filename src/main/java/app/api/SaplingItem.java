/*
 * Sapling component of a custom item, holding the custom block it places. onInteract sends a
 * right-click on a block to placeSapling, which puts that block down next to the clicked face and
 * uses up one item.
 */
package app.api;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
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
     * A right click on a block with a sapling places its block against the clicked face.
     */
    @ActionHandlerMarker
    static void onInteract(PlayerInteractEvent event, CustomItemBehavior item, ItemStack stack) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || !(item.components.get(SAPLING_ID) instanceof SaplingItem sapling)) return;
        event.setCancelled(true);
        sapling.placeSapling(stack, event.getPlayer(), event.getClickedBlock().getRelative(event.getBlockFace()));
    }

    public void placeSapling(ItemStack stack, Player player, Block block) {
        // A missing placement or a denied build location returns without changing the world or the
        // stack.
        if (placement == null) return;
        if (!PlayerTracker.canBuildAt(block, player)) return;
        // A replaceable block is cleared to air without a physics update, so the placement can
        // take its spot.
        if (BlockUtil.isReplaceable(block)) block.setType(Material.AIR, false);
        // An item is taken only when place reports success.
        if (placement.place(block, false)) {
            ItemUtils.decrementOne(stack);
        }
    }
}
