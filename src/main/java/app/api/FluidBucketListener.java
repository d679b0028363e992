/*
 * Keeps custom liquids working: these are vanilla water blocks tagged in CustomBlockRegistry with
 * a fluid id ("namespace:id") and the biome they replaced, and recoloured by setting a datapack
 * biome named after the fluid. onBucketPlace, an item handler registered with the API's event
 * registry, places them. The Bukkit listeners keep tags and biomes consistent: tagged water cannot
 * be pushed, spread freely, dry up or be bottled. Falling blocks, block placement, bucket filling
 * and draining call removeFluidAt, which restores the old biome and clears the tag.
 */
package app.api;

import dev.lone.itemsadder.Main;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Levelled;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event.Result;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.FluidLevelChangeEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class FluidBucketListener implements ManagedListener
{
    private final CustomContentApi api;

    public FluidBucketListener(Plugin plugin, CustomContentApi api)
    {
        this.api = api;
        EventUtil.register(this, plugin);
        // These two handlers are called through the event registry with the item's
        // CustomItemBehavior and stack; the annotated handlers are plain Bukkit listeners
        // registered by EventUtil.register.
        this.api.eventRegistry.register(new ActionRegistration<>(PlayerInteractEvent.class, this::onBucketPlace));
        this.api.eventRegistry.register(new ActionRegistration<>(PlayerItemConsumeEvent.class, this::onItemConsume));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onPistonExtend(BlockPistonExtendEvent e)
    {
        // One tagged water block anywhere among the pushed blocks cancels the whole piston
        // extension.
        for (Block block : e.getBlocks())
        {
            if (!LiquidBucketItem.isWaterBlock(block))
            {
                continue;
            }

            CustomBlockRegistry registry = this.api.getBlockRegistry(block);
            if (!registry.hasFluid(block))
            {
                continue;
            }

            e.setCancelled(true);
            return;
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onEntityChangeBlock(EntityChangeBlockEvent e)
    {
        if (e.getEntityType() != EntityType.FALLING_BLOCK)
        {
            return;
        }
        // Only a falling block that lands as a solid block clears the fluid at that spot.
        if (!e.getTo().isSolid())
        {
            return;
        }

        Block block = e.getBlock();
        this.removeFluidAt(block);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onBucketFill(PlayerBucketFillEvent e)
    {
        Block block = e.getBlock();
        // removeFluidAt returns null when the block has no fluid tag or no stored previous biome,
        // and in that case the vanilla bucket result is left unchanged.
        String fluid = this.removeFluidAt(block);
        if (fluid == null)
        {
            return;
        }

        // Get item to fill the bucket
        String item = CustomContentApi.getInstance().fluidBuckets.get(fluid);
        if (item == null)
        {
            return;
        }

        e.setItemStack(CustomContentApi.getInstance().getItemStack(item));

        removeFluidAt(block);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onBlockPlace(BlockPlaceEvent e)
    {
        if (EventUtil.isIgnoredPlace(e))
        {
            return;
        }

        // The replaced state's block is the position being built over, so placing a block into
        // tagged water clears its tag and biome.
        Block block = e.getBlockReplacedState().getBlock();
        this.removeFluidAt(block);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onWaterFlow(BlockFromToEvent e)
    {
        Block from = e.getBlock();
        Block to = e.getToBlock();
        // Only water spreading into a replaceable block is handled; other fluids and blocked flows
        // pass through.
        if (from.getType() != Material.WATER || !BlockUtil.isReplaceable(to))
        {
            return;
        }

        CustomBlockRegistry registry = this.api.getBlockRegistry(from);
        String liquid = registry.getFluid(from);
        if (liquid == null)
        {
            return;
        }

        // Every flow out of a tagged block is cancelled. Only a source (level 0) spreads by hand:
        // the target becomes level-1 water and takes the same fluid and previous biome. A flow out
        // of that level-1 block is then cancelled without spreading, so tagged water reaches at
        // most one block beyond its source.
        e.setCancelled(true);

        if (!(from.getBlockData() instanceof Levelled))
        {
            return;
        }

        if (((Levelled) from.getBlockData()).getLevel() != 0 /*== source block*/)
        {
            return;
        }

        // Replace the target with a non-source water block
        Levelled blockData = (Levelled) Material.WATER.createBlockData();
        blockData.setLevel(1 /*== ! source block*/);
        // Passing false writes the block data without applying physics.
        to.setBlockData(blockData, false);

        // Fill biomes
        String prevBiome = registry.getPreviousBiome(from);
        // The fluid id is expected in namespace:id form; the two parts are used as the biome's
        // namespace and key.
        String[] splitBiome = liquid.split(":");
        registry.setFluid(to, liquid);
        registry.setPreviousBiome(to, prevBiome);
        DatapackBiomes.getHandler().setBiome(to, splitBiome[0], splitBiome[1]);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onFluidLevelChange(FluidLevelChangeEvent e)
    {
        Block block = e.getBlock();
        if (block.getType() != Material.WATER)
        {
            return;
        }

        CustomBlockRegistry registry = this.api.getBlockRegistry(block);
        String fluid = registry.getFluid(block);
        if (fluid == null)
        {
            return;
        }

        // Level changes of tagged water are cancelled so it does not drain away. A change to air
        // is not Levelled, so it reaches the else branch and clears the tag and biome instead.
        if (block.getBlockData() instanceof Levelled &&
                e.getNewData() instanceof Levelled)
        {
            e.setCancelled(true);
        }
        else if (e.getNewData().getMaterial().isAir())
        {
            this.removeFluidAt(block);
        }
    }

    /**
     * LOWEST priority runs before the other listeners, so they see the cancellation. Only vanilla
     * bottles and potions used on a block face are checked.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    private void onGlassBottleInteract(PlayerInteractEvent e)
    {
        if (e.getItem() == null)
        {
            return;
        }

        if (e.getItem().getType() != Material.GLASS_BOTTLE &&
                e.getItem().getType() != Material.POTION)
        {
            return;
        }

        if (CustomContentApi.getInstance().isCustomItem(e.getItem()))
        {
            return;
        }

        if (e.getAction() != Action.RIGHT_CLICK_BLOCK)
        {
            return;
        }

        Block block = e.getClickedBlock().getRelative(e.getBlockFace());

        // Prevent taking down an activated biome water fluid
        if (block.getType() == Material.WATER)
        {
            CustomBlockRegistry registry = this.api.getBlockRegistry(block);
            if (registry.getFluid(block) != null)
            {
                e.setCancelled(true);
            }
        }
    }

    @ActionHandlerMarker
    private void onItemConsume(PlayerItemConsumeEvent e, CustomItemBehavior custom, ItemStack item)
    {
        // Custom liquid bucket items cannot be consumed.
        if (!custom.components.has("liquid_bucket"))
        {
            return;
        }

        e.setCancelled(true);
    }

    @ActionHandlerMarker
    private void onBucketPlace(PlayerInteractEvent e, CustomItemBehavior custom, ItemStack item)
    {
        // Respects an earlier handler that denied using the clicked block.
        if (e.useInteractedBlock() == Result.DENY)
        {
            return;
        }

        if (ItemUtils.isOffHandInteract(e))
        {
            return;
        }

        // Only cancel this event if a block can be placed
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK ||
                e.getClickedBlock() == null)
        {
            return;
        }

        Block place = e.getClickedBlock().getRelative(e.getBlockFace());
        if (!BlockUtil.isReplaceable(place))
        {
            return;
        }

        if (!custom.components.has("liquid_bucket"))
        {
            return;
        }

        if (!PlayerTracker.canBuildAt(place, e.getPlayer()))
        {
            return;
        }

        // The event is cancelled before any checks that can abort below, so a failed placement
        // still blocks the vanilla action.
        e.setCancelled(true);

        LiquidBucketItem liquid = (LiquidBucketItem) custom.components.get("liquid_bucket");
        String placeBiomeName = DatapackBiomes.getHandler().getBiomeName(place);

        // If the target is already a source block showing this fluid's biome, the biome is only
        // set again; nothing is recorded and no item is used.
        if (liquid.getLiquid().getNamespacedID().equals(placeBiomeName) &&
                place.getBlockData() instanceof Levelled &&
                ((Levelled) place.getBlockData()).getLevel() == 0)
        {
            DatapackBiomes.getHandler().setBiome(place, liquid.getLiquid().getNamespace(), liquid.getLiquid().getId());
            return;
        }

        // A fluid whose biome the server cannot resolve is refused with a log warning and a player
        // message.
        if (DatapackBiomes.getHandler().getBiomeBase(liquid.getLiquid().getNamespace(), liquid.getLiquid().getId()) == null)
        {
            ErrorLog.warn("Fluid " + liquid.getLiquid().getNamespacedID() + " is not completely registered. Please restart the server.");
            ErrorLog.sendMessage(e.getPlayer(), ChatColor.RED + "Fluid " + liquid.getLiquid().getNamespacedID() + " is not completely registered. Please ask an admin to restart the server.");
            return;
        }

        CustomBlockRegistry registry = this.api.getBlockRegistry(place);
        // A chunk, or any chunk within radius 1, that already holds a different fluid blocks
        // placement. For example, placing a:x next to a chunk holding a:y fails, while another a:x
        // is allowed.
        if (registry.hasFluids(place.getChunk()))
        {
            for (String other : registry.getFluids(place.getChunk()))
            {
                if (!liquid.getLiquid().getNamespacedID().equals(other))
                {
                    ErrorLog.sendMessage(e.getPlayer(), Main.lang.getMessage("liquid-bucket-place-near-error"));
                    return;
                }
            }
        }

        for (Chunk touchingChunk : ItemDropper.getNearbyChunks(place.getLocation(), 1))
        {
            for (String other : registry.getFluids(touchingChunk))
            {
                if (!liquid.getLiquid().getNamespacedID().equals(other))
                {
                    ErrorLog.sendMessage(e.getPlayer(), Main.lang.getMessage("liquid-bucket-place-near-error"));
                    return;
                }
            }
        }

        registry.setFluid(place, liquid.getLiquid().getNamespacedID());
        // The biome being replaced is stored so removeFluidAt can restore it; PLAINS is the
        // fallback.
        registry.setPreviousBiome(place, DatapackBiomes.getBiomeOrDefault(place, Biome.PLAINS).getKey().toString());

        if (!liquid.getLiquid().getNamespacedID().equals(DatapackBiomes.getHandler().getBiomeName(place)))
        {
            DatapackBiomes.getHandler().setBiome(place, liquid.getLiquid().getNamespace(), liquid.getLiquid().getId());
        }

        // The water block itself is set two ticks later, after the tag and biome are already in
        // place.
        Scheduler.runLater(() -> place.setType(Material.WATER), 2L);

        // Outside creative, one bucket item is used up and an empty vanilla bucket is added to the
        // inventory.
        if (e.getPlayer().getGameMode() != GameMode.CREATIVE)
        {
            ItemUtils.decrementOne(e.getItem());
            e.getPlayer().getInventory().addItem(new ItemStack(Material.BUCKET));
        }
    }

    /**
     * Restores the stored previous biome, clears the block's registry data, then refreshes
     * adjacent tagged water. Returns the removed fluid id, or null with nothing changed when the
     * block has no fluid or no previous biome.
     */
    private String removeFluidAt(Block block)
    {
        CustomBlockRegistry registry = this.api.getBlockRegistry(block);
        if (!registry.hasFluid(block))
        {
            return null;
        }

        String prev = registry.getPreviousBiome(block);
        if (prev == null)
        {
            return null;
        }

        String fluid = registry.getFluid(block);
        String[] splitPrev = prev.split(":");
        String[] splitFluid = fluid.split(":");

        DatapackBiomes.getHandler().setBiome(block.getLocation(), splitPrev[0], splitPrev[1], false);
        registry.clearBlockData(block);
        this.refreshNeighbors(block, splitFluid);
        return fluid;
    }

    /**
     * Sets the fluid biome again on the first adjacent face whose block is tagged water, then
     * stops; later faces are not visited.
     */
    private void refreshNeighbors(Block origin, String[] waterBiomeArray)
    {
        for (BlockFace face : BlockEffects.ADJACENT_FACES)
        {
            Block relative = origin.getRelative(face);
            if (relative.getType() != Material.WATER)
            {
                continue;
            }

            CustomBlockRegistry registry = this.api.getBlockRegistry(relative);
            if (registry.getFluid(relative) == null)
            {
                continue;
            }

            DatapackBiomes.getHandler().setBiome(relative, waterBiomeArray[0], waterBiomeArray[1]);
            break;
        }
    }
}
