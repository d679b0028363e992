/*
 * Handles chorus-plant, bucket and placement events around custom blocks. A broken chorus plant
 * loses its registry record and is cleared. Chorus fruit drops are suppressed at custom or tracked
 * chorus blocks. Arrow-like projectiles that hit custom chorus plants are removed and dropped.
 * Water placement is blocked for two render types. Placed blocks of custom-block materials get
 * default block data. Every handler only acts once register(plugin) has been called.
 */
package app.api;

import dev.lone.itemsadder.api.Events.CustomBlockInteractEvent;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.plugin.Plugin;

/**
 * Keeps vanilla chorus plant and bucket behaviour away from custom blocks
 */
public final class ChorusListener implements ManagedListener {
    public void register(Plugin plugin) {
        EventUtil.register(this,plugin);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onBlockBreak(BlockBreakEvent event) {
        if (EventUtil.isIgnoredBreak(event)) {
            return;
        }
        if (event.getBlock().getType() != Material.CHORUS_PLANT) {
            return;
        }
        // The plant is cleared either way below, and its custom block's record goes with it.
        CustomContentApi.getInstance().getBlockRegistry(event.getBlock()).remove(event.getBlock(), false);
        // A plant with no chorus plant above and a non-air block below has the event cancelled. It
        // is set to air through the NMS helper and dropped from chorusBlocks. Any other plant is
        // set to air with physics on, and the break event itself goes ahead.
        if (event.getBlock().getRelative(BlockFace.UP).getType() != Material.CHORUS_PLANT &&
                event.getBlock().getRelative(BlockFace.DOWN).getType() != Material.AIR) {
            event.setCancelled(true);
            BlockHelper.getBlockNms().setBlockType(event.getBlock(), Material.AIR);
            CustomContentApi.getInstance().chorusBlocks.remove(event.getBlock());
        } else
            event.getBlock().setType(Material.AIR, true);

    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    private void onItemSpawn(ItemSpawnEvent event) {
        // LOWEST priority, so the drop is cancelled before later listeners see it.
        if (event.getEntity().getItemStack().getType() != Material.CHORUS_FRUIT) {
            return;
        }
        if (CustomContentApi.isCustomBlock(event.getLocation().getBlock()) ||
                CustomContentApi.getInstance().chorusBlocks.contains(event.getLocation().getBlock())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    private void onProjectileHit(ProjectileHitEvent event) {
        if (event.getHitBlock() == null || event.getHitBlock().getType() != Material.CHORUS_PLANT) {
            return;
        }
        CustomBlockRegistry registry = CustomContentApi.getInstance().getBlockRegistry(event.getHitBlock());
        if (!registry.isCustomBlock(event.getHitBlock())) {
            return;
        }
        // Only arrow-like projectiles are handled; other projectiles hitting the plant are left
        // alone.
        if (EntityHelper.isArrowLike(event.getEntity())) {
            EntityHelper.removeAndDropProjectile(event.getEntity());
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    private void onCustomInteract(CustomBlockInteractEvent event) {
        if (event.getItem() == null || event.getItem().getType() != Material.WATER_BUCKET) {
            return;
        }
        // Only REAL_TRANSPARENT and REAL_WIRE blocks refuse the bucket; other render types let the
        // interaction continue.
        if( event.internal.renderType == BlockRenderType.REAL_TRANSPARENT || event.internal.renderType == BlockRenderType.REAL_WIRE)
            event.setCancelled( true); //cancel the event so that water is not placed
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onBucketEmpty(PlayerBucketEmptyEvent event) {
        if (event.getBlockClicked().getType() != Material.CHORUS_PLANT) {
            return;
        }
        CustomBlockRegistry registry = CustomContentApi.getInstance().getBlockRegistry(event.getBlockClicked());
        if (!registry.isCustomBlock(event.getBlockClicked())) {
            return;
        }
        // Emptying a bucket against a custom chorus plant is always refused.
        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onBlockPlace(BlockPlaceEvent event) {
        // Ignored placements and exempt players are skipped before the material check.
        if (EventUtil.isIgnoredPlace( event)) {
            return;
        }
        if (PlayerUtil.exemptions.isExempt(event.getPlayer())) {
            return;
        }
        if (!CustomBlockInstance.isBlockMaterial(event.getBlockPlaced().getType())) {
            return;
        }
        // Resets the placed block's data to its material default through the NMS helper.
        BlockHelper.getBlockNms().setDefaultBlockdata( event.getBlock());
    }
}
