/*
 * Takes over fire behaviour for fire recorded in the custom block registry. Physics updates age
 * fire and may put it out. Spread and burn from custom fire pass the source's id and configured
 * age to the new fire. Fading or punching fire clears its stored data. The registry keeps its own
 * age per block, apart from the block data's visible age, which custom fire holds at
 * fireSettings.age. One Random is shared by all handlers.
 */
package app.api;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Fire;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.Plugin;

public final class FireListener implements ManagedListener {
    Random random = new Random();

    public void register(Plugin plugin) {
        EventUtil.register( this, plugin);
    }

    /**
     * Ages and extinguishes fire; custom fire keeps its configured age
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onBlockPhysics(BlockPhysicsEvent event) {
        if (event.getBlock().getType() != Material.FIRE) {
            return;
        }
        // Every fire physics event is cancelled, even when fire handling is disabled, so vanilla
        // never processes it here.
        event.setCancelled( true);
        if (!CustomContentApi.getInstance().isFireEnabled()) {
            return;
        }
        Block block = event.getBlock();
        Fire blockData = (Fire) event.getBlock().getBlockData();
        CustomBlockRegistry registry = CustomContentApi.getInstance().getBlockRegistry(block);
        Material typeUnder = block.getRelative(BlockFace.DOWN).getType();
        if (typeUnder == Material.NETHERRACK || typeUnder == Material.MAGMA_BLOCK || typeUnder == Material.LAVA) {
            // Fire on netherrack, magma or lava does not age
        } else {
            int age;
            if (registry.hasAge(block)) {  // Check first if an age is stored
                Integer val = registry.getAge(block);
                // nextInt(3)/2 yields 0, 0 or 1, so the stored age rises by one with a
                // one-in-three chance, capped at 15. For example, a stored 14 becomes 14 or 15,
                // and a null value counts as 1.
                age = Math.min(15, (val == null ? 1 : val) + random.nextInt(3) / 2);
                registry.setAge(block,  age);
            } else {
                age = blockData.getAge();
                // The first update only copies the block data's age into the registry, with no
                // random step.
                registry.setAge(block, blockData.getAge());
            }

            // random chance for fire to go out if it is close to max age and not on flammable block
            if (age >= 15 && random.nextInt(4) == 0 && !typeUnder.isFlammable()) {
                registry.remove(block, true);
                return;
            }



            boolean nearFlammable = false;
            // Stops at the first flammable neighbour.
            for (BlockFace blockFace : BlockEffects.ADJACENT_FACES) {
                if (!block.getRelative(blockFace).getType().isFlammable()) {
                    continue;
                }
                nearFlammable = true;
                break;
            }

            //clear fire if far from flammable blocks and old or without solid ground below
            if (!nearFlammable && (age > 3 || !block.getRelative( BlockFace.DOWN).getType().isSolid())) {
                registry.destroy( block, true, true);
                return;
            }
        }
        // Fire on netherrack, magma or lava also reaches this point, with no aging.
        if (registry.isCustomBlock(block)) {
            // Custom fire: apply its configured age
            CustomBlockInstance item;
            try {
                // The id may name an item that is not a block; the failed cast then ends the
                // update silently.
                item = (CustomBlockInstance) CustomContentApi.getInstance().getCustomItem(registry.getId(block));
            } catch (ClassCastException notABlock) {
                return;
            }
            if (item == null) {
                return;
            }
            // The visible age is forced to the configured value on every update, while the
            // registry age keeps advancing.
            blockData.setAge(item.fireSettings.age);
            block.setBlockData(blockData);
            return;
        }
        // Vanilla fire: reset its age
        if (blockData.getAge() > 0) {
            blockData.setAge(0);
            block.setBlockData(blockData);
        }

    }

    /**
     * Runs when the fire spreads to some nearby block
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onFireSpread(BlockSpreadEvent event) {
        if (event.getNewState().getType() != Material.FIRE) {
            return;
        }
        Block source = event.getSource();
        Block block = event.getBlock();
        CustomBlockRegistry registry = CustomContentApi.getInstance().getBlockRegistry(source);
        if (!registry.isCustomBlock(source)) {
            return;
        }
        // Only spread from custom fire is cancelled; vanilla spread goes ahead.
        event.setCancelled(true);
        Fire blockData = (Fire) event.getNewState().getBlockData();
        CustomBlockRegistry nextRegistry = CustomContentApi.getInstance().getBlockRegistry(block);
        // The new block's registry age is written before the source lookup, so a null source item
        // still leaves that age behind.
        nextRegistry.setAge(block, blockData.getAge());
        CustomBlockInstance customItem = (CustomBlockInstance) CustomContentApi.getInstance().getCustomItem(registry.getId(source));
        if (customItem == null) {
            return;
        }
        blockData.setAge(customItem.fireSettings.age );
        nextRegistry.setId(block, customItem.getNamespacedID());
        block.setBlockData(blockData);
    }

    /**
     * Runs when fire destroys a block
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onBlockBurn(BlockBurnEvent event) {
        Block ignitingBlock = event.getIgnitingBlock();
        // Burns with no igniting block are ignored.
        if (ignitingBlock == null) {
            return;
        }
        Block block = event.getBlock();
        CustomBlockRegistry registry = CustomContentApi.getInstance().getBlockRegistry(ignitingBlock);
        if (!registry.isCustomBlock(ignitingBlock)) {
            return;
        }
        // Cancel the original event, we need to write some custom logic
        event.setCancelled(true);
        CustomBlockInstance item = (CustomBlockInstance) CustomContentApi.getInstance().getCustomItem(registry.getId(ignitingBlock));
        if (item == null) {
            return;
        }
        int age = ((Fire) ignitingBlock.getBlockData()).getAge();
        // Chance is 5 in age+10 when the block is not rained on: age 0 gives 5/10, age 15 gives
        // 5/25. The burnt block becomes custom fire with registry age 0.
        if (random.nextInt(age + 10) < 5 && !BlockUtil.isRainingOn(block)) {
            block.setType(Material.FIRE);
            // Guards against the new block not carrying Fire data after setType.
            if (block.getBlockData() instanceof Fire) {
                Fire blockData = (Fire) block.getBlockData();
                CustomBlockRegistry nextRegistry = CustomContentApi.getInstance().getBlockRegistry(block);
                nextRegistry.setAge(block, 0);
                blockData.setAge(item.fireSettings.age );
                nextRegistry.setId(block, item.getNamespacedID());
                block.setBlockData(blockData);
            }
            return;
        }
        // Non-TNT blocks burn away to air; TNT is only primed when canIgnite allows it, and
        // otherwise stays.
        if (block.getType() != Material.TNT) {
            block.setType(Material.AIR);
            return;
        }
        if (!PlayerTracker.canIgnite(block)) {
            return;
        }
        // Trick to make the TNT explode with fire
        block.setType(Material.AIR);
        // The primed TNT spawns at the block's corner location, after the block itself is cleared.
        block.getWorld().spawn(block.getLocation(), TNTPrimed.class);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onBlockFade(BlockFadeEvent event) {
        if (event.getBlock().getType() != Material.FIRE) {
            return;
        }
        CustomBlockRegistry registry = CustomContentApi.getInstance().getBlockRegistry(event.getBlock());
        // Fading fire loses its stored data.
        registry.clearData(event.getBlock());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.LEFT_CLICK_BLOCK) {
            return;
        }
        // Only main-hand left clicks on fire count.
        if (event.getHand() == EquipmentSlot.OFF_HAND) {
            return;
        }
        if (event.getClickedBlock() == null || event.getClickedBlock().getType() != Material.FIRE) {
            return;
        }
        // Data is cleared only when the player may break that block.
        if (PlayerTracker.canBreak( event.getClickedBlock(), event.getPlayer())) {
            CustomBlockRegistry registry = CustomContentApi.getInstance().getBlockRegistry(event.getClickedBlock());
            registry.clearData(event.getClickedBlock());
        }
    }

}
