package app.api;

import dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins.ProtectionPlugins;
import dev.lone.itemsadder.api.CustomFurniture;
import dev.lone.itemsadder.api.Events.FurnitureBreakEvent;
import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent;

import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.world.EntitiesLoadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles furniture breaking by players (arm swing, creative break, hanging break) and removes
 * orphaned furniture entities when entities load.
 */
public class FurnitureListener implements ManagedListener
{
    public final WeakHashMap<Player, Long> creativeBreakTimes = new WeakHashMap<>();
    private final WeakHashMap<Player, Long> armSwingTimes = new WeakHashMap<>();
    private final WeakHashMap<Player, Long> interactTimes = new WeakHashMap<>();
    private final WeakHashMap<Player, HitTracker> furnitureTrackers = new WeakHashMap<>();
    /**
     * Entity id to the player who claimed its removal; a null value means a non-player claim.
     * Entries are removed only through removeFurniture.
     */
    public final HashMap<Integer, Player> pendingEntities = new HashMap<>();
    public FurnitureListener(Plugin plugin)
    {
        EventUtil.register(this, plugin);
    }

    @Override
    public void unregister()
    {
        ManagedListener.super.unregister();
        onShutdown();
    }

    public void removeFurniture(Entity e, boolean failedToLocateBlock)
    {
        removeFurniture(e, null, failedToLocateBlock);
    }
    public void removeFurniture(Entity e, @Nullable Player player, boolean failedToLocateBlock)
    {
        removeFurniture(e, player, failedToLocateBlock, true);
    }
    /**
     * The pending mark is cleared even if breakFurniture returned early, so a refused break can be
     * tried again.
     */
    public void removeFurniture(Entity entityToRemove, @Nullable Player player, boolean failedToLocateBlock, boolean willQueueTask)
    {
        breakFurniture(entityToRemove, player, failedToLocateBlock, willQueueTask);
        pendingEntities.remove(entityToRemove.getEntityId());
    }

    private void breakFurniture(Entity entity, @Nullable Player player, boolean failedToLocateBlock, boolean willQueueTask)
    {
        if (entity == null || !entity.isValid()) return;

        if (willQueueTask)
        {
            // A removal already claimed by another player, or by a non-player call when player is
            // set, is skipped so the item cannot drop twice.
            if (isPendingOther(entity, player)) return;
            markPending(entity, player);
        }

        ItemStack item = switch (entity)
        {
            case ArmorStand as -> as.getHelmet().clone();
            case ItemFrame itemFrame -> itemFrame.getItem().clone();
            case ItemDisplay itemDisplay -> itemDisplay.getItemStack().clone();
            // Any other entity type throws, so callers must pass only armor stands, item frames or
            // item displays.
            default -> throw new RuntimeException("Unknown furniture entity type " + entity.getClass());
        };
        if (!CustomItemBehavior.isCustomItem(item)) return;

        CustomItemBehavior itemBehavior = CustomContentApi.getInstance().getCustomItem(item);
        if (itemBehavior == null)
        {
            // Not a known custom item anymore: just delete the entity
            entity.remove();
            return;
        }
        if (!itemBehavior.components.has("vehicle") && !itemBehavior.components.has("furniture"))
        {
            return;
        }

        // Permission check
        // Has permission for vehicle and player == null, means that the call didn't come from a player, keep going
        // Has furniture behaviour and player == null, means that the call didn't come from a player, keep going
        if (!((itemBehavior.components.has("vehicle") && (player == null || ProtectionPlugins.canRemoveVehicle(player, entity, item)))
                || (itemBehavior.components.has("furniture") && (player == null || PlayerTracker.canBreak(player, entity)))))
        {
            return;
        }

        FurnitureComponent furniture = (FurnitureComponent) itemBehavior.components.get("furniture");

        // The furniture permission and the cancellable FurnitureBreakEvent apply only to player
        // breaks.
        if (furniture != null && player != null)
        {
            boolean dropWithOwnerPerm = dev.lone.itemsadder.PermissionHelper.has(player, furniture.getPermission());

            if (!dropWithOwnerPerm)
            {
                return;
            }
            if (!EventUtil.call(new FurnitureBreakEvent(player, entity, furniture)))
            {
                return;
            }
        }

        // Trigger context
        BreakContext ctx = new BreakContext(player, entity);
        // Trigger actions
        switch (entity)
        {
            case ArmorStand as -> itemBehavior.runActions(player, ItemTrigger.PLACED_ARMORSTAND_BREAK, action -> action.onBreak(ctx, itemBehavior, item));
            case ItemFrame itemFrame -> itemBehavior.runActions(player, ItemTrigger.PLACED_ITEMFRAME_BREAK, action -> action.onBreak(ctx, itemBehavior, item));
            // Item displays reuse the item-frame break trigger.
            case ItemDisplay itemDisplay -> itemBehavior.runActions(player, ItemTrigger.PLACED_ITEMFRAME_BREAK, action -> action.onBreak(ctx, itemBehavior, item));
            default -> {}
        }
        itemBehavior.runActions(player, ItemTrigger.PLACED_FURNITURE_BREAK, action -> action.onBreak(ctx, itemBehavior, item));
        // Actions can cancel the break after running, but a cleanup they did is not undone.
        if (ctx.isCancelled()) return;

        // The drop flag comes from failedToLocateBlock; the arm-swing path sets it for
        // non-creative players or marked entities.
        boolean drop = failedToLocateBlock;
        int fill_with_block = 0;

        if (furniture != null)
        {
            fill_with_block = furniture.getFillBlockCount();
            if (furniture.shouldCleanup())
            {
                furniture.cleanup(entity);
            }

            if (drop && furniture.isDropDisabled())
            {
                drop = false;
            }
        }

        if (fill_with_block > 0)
        {
            BlockTools.removeFill(entity.getLocation().getBlock());
        }

        // One furniture entity holds one item, so the drop is always a single item.
        item.setAmount(1);

        if (drop)
        {
            NItem nbtitem = new NItem(item);
            // Restores the display name kept under IAOrigName and deletes that key so the dropped
            // item is a normal stack.
            if (nbtitem.hasKey("IAOrigName"))
            {
                nbtitem.setCustomName(nbtitem.getString("IAOrigName"));
                nbtitem.remove("IAOrigName");
                nbtitem.save();
            }
            if (EntityHelper.isItemFrameType(entity.getType()))
            {
                Location l = entity.getLocation().clone();
                // Hanging furniture facing down drops one block lower.
                if (PlayerTracker.toBlockFace(l.getDirection()) == BlockFace.DOWN)
                {
                    l.add(0, -1, 0);
                }
                ItemDropper.drop(l, item);
            }
            else
            {
                ItemDropper.drop(entity.getLocation(), item);
            }
        }

        entity.remove();

        // Hide the deleted entity
        if (player != null)
        {
            // The destroy packet hides the entity on this player's screen at once instead of
            // waiting for the server update.
            PacketSender2.destroyEntity(player, entity.getEntityId());
            SitManager.getInstance().dismount(player);
            SitManager.getInstance().removeEntity(entity);
            TextureBundle bundle = itemBehavior.components.getTextureBundle();
            if (bundle != null)
            {
                bundle.handler.renderer.hide(player, entity.getLocation());
            }
        }
    }

    public void markPending(Entity entity, @Nullable Player player)
    {
        pendingEntities.put(entity.getEntityId(), player);
    }

    public boolean isPendingOther(Entity entity, @Nullable Player player)
    {
        return pendingEntities.containsKey(entity.getEntityId()) && pendingEntities.get(entity.getEntityId()) != player;
    }

    public void markInteract(Player player)
    {
        interactTimes.put(player, System.currentTimeMillis());
    }

    public boolean recentlyInteracted(Player player)
    {
        if (!interactTimes.containsKey(player))
        {
            return false;
        }
        // The window is ping plus 200 ms; for example a 150 ms ping gives 350 ms, never below 200.
        int timeFrame = Math.max(200, player.getPing() + 200);
        return System.currentTimeMillis() - interactTimes.get(player) < timeFrame;
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onEntitiesLoad(EntitiesLoadEvent event)
    {
        processLoaded(event.getEntities());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onItemsAdderLoad(ItemsAdderLoadDataEvent event)
    {
        for (World world : Bukkit.getWorlds())
        {
            processLoaded(world.getEntities());
        }
    }

    private void processLoaded(@NotNull List<Entity> entities)
    {
        for (Entity e : entities)
        {
            if (!(e instanceof ArmorStand) && !(e instanceof ItemFrame) && !(e instanceof ItemDisplay))
            {
                continue;
            }
            // Only entities with a hidden custom name are handled; visible or unnamed ones are
            // left alone.
            if (e.isCustomNameVisible() || e.getCustomName() == null)
            {
                continue;
            }
            if (FurnitureComponent.isOrphan(e))
            {
                FurnitureComponent.removeOrphan(e);
                continue;
            }
            if (EntityMarker.isMarked(e))
            {
                EntityMarker.removeMarked(e);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onArmSwing(PlayerAnimationEvent event)
    {
        if (event.getAnimationType() != PlayerAnimationType.ARM_SWING)
        {
            return;
        }
        Player player = event.getPlayer();

        if (player.getGameMode() == GameMode.SPECTATOR)
        {
            return;
        }

        int timeFrame = Math.max(200, player.getPing() + 200);

        // A swing right after another swing, a creative block break or an interact is ignored, so
        // one click does not break furniture twice.
        if (armSwingTimes.containsKey(player))
        {
            if (System.currentTimeMillis() - armSwingTimes.get(player) < timeFrame)
            {
                return;
            }
        }
        if (creativeBreakTimes.containsKey(player))
        {
            if (System.currentTimeMillis() - creativeBreakTimes.get(player) < timeFrame)
            {
                return;
            }
        }
        if (interactTimes.containsKey(player))
        {
            if (System.currentTimeMillis() - interactTimes.get(player) < timeFrame)
            {
                return;
            }
        }

        if (PlayerUtil.checks.isIgnored(player))
        {
            return;
        }

        // An open inventory other than the player's own, such as a chest, blocks the break.
        if (player.getOpenInventory().getType() != InventoryType.CRAFTING && player.getOpenInventory().getType() != InventoryType.CREATIVE)
        {
            return;
        }

        if (PlayerUtil.checks.isBusy(player))
        {
            return;
        }

        Entity hit = TextureBundle.getTargetedEntity(player);
        if (hit != null)
        {
            if (PlayerUtil.checks.isExempt(event.getPlayer(), hit))
            {
                return;
            }
            // The swing time is stored before the pending checks so a swing that is turned away
            // still starts the cooldown.
            armSwingTimes.put(player, System.currentTimeMillis());
            if (isPendingOther(hit, player))
            {
                return;
            }
            if (player.getGameMode() == GameMode.ADVENTURE && CustomFurniture.byAlreadySpawned(hit) != null)
            {
                return;
            }
            markPending(hit, player);
            // The removal runs 2 ticks later and is checked again; armor stands and item displays
            // may need several hits as counted by HitTracker.
            Scheduler.runLater(() ->
            {
                if (PlayerUtil.checks.isBlocked(player))
                {
                    return;
                }

                boolean shouldRemove = true;

                if (hit instanceof ArmorStand)
                {
                    shouldRemove = furnitureTrackers.computeIfAbsent(player, p -> new HitTracker(hit)).registerHit(hit);
                }

                if (hit instanceof ItemDisplay)
                {
                    shouldRemove = furnitureTrackers.computeIfAbsent(player, p -> new HitTracker(hit)).registerHit(hit);
                }

                if (shouldRemove)
                {
                    // Pending was already marked above, so willQueueTask is false to keep this
                    // player's own claim from blocking it.
                    removeFurniture(hit, event.getPlayer(), player.getGameMode() != GameMode.CREATIVE || EntityMarker.isMarked(hit), false);
                }
            }, 2);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onHangingBreak(HangingBreakByEntityEvent event)
    {
        if (!(event.getRemover() instanceof Player))
        {
            return;
        }

        if (((Player) event.getRemover()).getGameMode() != GameMode.CREATIVE)
        {
            return;
        }

        Entity entity = event.getEntity();
        if (!EntityHelper.isItemFrameType(entity.getType()))
        {
            return;
        }

        removeFurniture(entity, (Player) event.getRemover(), false);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onBlockBreak(BlockBreakEvent event)
    {
        if (EventUtil.isFake(event))
        {
            return;
        }

        Player player = event.getPlayer();

        if (player.getGameMode() != GameMode.CREATIVE)
        {
            return;
        }

        if (TextureBundle.getTargetedEntity(player) == null)
        {
            creativeBreakTimes.put(event.getPlayer(), System.currentTimeMillis());
        }
        else
        {
            // In creative a block break aimed at furniture is cancelled so the furniture break
            // handles it; otherwise the time is stored to block the swing that follows.
            event.setCancelled(true);
        }
    }
}
