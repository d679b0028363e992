/*
 * Handles placing, sitting on, using and breaking custom furniture, which exists as armor stand,
 * item frame or item display entities that carry a custom item. Placement and horse-armor clicks
 * arrive through the item event registry, and the rest are Bukkit handlers, mostly at MONITOR
 * priority. Breaking goes through removeFurniture into breakFurniture. There, pendingEntities
 * records which player has claimed an entity, so two players cannot break the same one at once.
 * The per-player time maps debounce arm swings, so a swing right after an interact, a creative
 * block break or another swing does not also break furniture.
 */
package app.api;

import dev.lone.itemsadder.Permissions;
import dev.lone.itemsadder.api.Events.FurnitureInteractEvent;
import dev.lone.itemsadder.api.Events.FurniturePlaceEvent;

import org.bukkit.Material;
import org.bukkit.SoundCategory;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockMultiPlaceEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDismountEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.HorseInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;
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
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.world.EntitiesLoadEvent;
import org.jetbrains.annotations.NotNull;

public class FurnitureListener implements ManagedListener {
    /**
     * Time of each creative player's last block break in epoch milliseconds; onArmSwing ignores
     * swings inside the debounce window after it. Weak keys let an entry go once its Player object
     * is no longer referenced.
     */
    public final WeakHashMap<Player, Long> creativeBreakTimes = new WeakHashMap<>();
    /**
     * Time of each player's last swing that targeted furniture, used to drop repeat swings within
     * the window.
     */
    private final WeakHashMap<Player, Long> armSwingTimes = new WeakHashMap<>();
    /**
     * Written by markInteract and read by recentlyInteracted and onArmSwing.
     */
    private final WeakHashMap<Player, Long> interactTimes = new WeakHashMap<>();
    /**
     * One HitTracker per player, created on the first hit of an armor stand or item display; its
     * registerHit result decides whether the hit breaks the entity.
     */
    private final WeakHashMap<Player, HitTracker> furnitureTrackers = new WeakHashMap<>();
    /**
     * Maps an entity id to the player who claimed its removal, where a null value is a removal
     * with no player. Entries are cleared by removeFurniture, or when a delayed swing does not
     * break the entity.
     */
    public final HashMap<Integer, Player> pendingEntities = new HashMap<>();
    /**
     * Bukkit handlers come from EventUtil.register, while the four registry entries deliver events
     * together with the resolved custom item and stack.
     */
    public FurnitureListener(Plugin plugin) {
        CustomContentApi core = CustomContentApi.getInstance();
        EventUtil.register(this, plugin);
        core.eventRegistry.register(new ActionRegistration<>(BlockPlaceEvent.class, this::onBlockPlace));
        core.eventRegistry.register(new ActionRegistration<>(BlockMultiPlaceEvent.class, this::onBlockPlace));
        core.eventRegistry.register(new ActionRegistration<>(PlayerInteractEvent.class, this::onFurnitureUse));
        core.eventRegistry.register(new ActionRegistration<>(InventoryClickEvent.class, this::onHorseInventoryClick));
    }

    @ActionHandlerMarker
    void onBlockPlace(BlockPlaceEvent event, CustomItemBehavior item, ItemStack stack) {
        if (!item.components.has("furniture")) return;
        // The vanilla placement is cancelled first, so every early return below leaves no block
        // placed.
        event.setCancelled(true);
        Block block = event.getBlockPlaced();
        Player player = event.getPlayer();

        // Without sneaking, a click against a connecting or ignored block places no furniture.
        if (!event.getPlayer().isSneaking() && (BlockUtil.isConnectingBlock(event.getBlockAgainst())
                || CustomContentApi.isIgnoredBlock(event.getBlockAgainst())))
            return;
        // A player looking at a furniture, its seat, cannot place furniture.
        if (Furniture.getSeatOf(player) != null) return;

        Furniture furniture = (Furniture) item.components.get("furniture");

        // Permission to place
        if (!Permissions.canPlaceFurniture(player, furniture.getPermission()))
            return;

        // A false result from the FurniturePlaceEvent call stops the placement.
        if (!EventUtil.call(new FurniturePlaceEvent(player, furniture))) return;

        // The server has set the placed block already: the furniture goes in what it replaced,
        // against the clicked face.
        block.setBlockData(event.getBlockReplacedState().getBlockData(), false);
        Block against = event.getBlockAgainst();
        // The face comes from the offset between the placed block and the clicked block. For
        // example, placing on top of a block gives (0, 1, 0), which PlayerTracker.toBlockFace
        // converts.
        BlockFace face = PlayerTracker.toBlockFace(block.getLocation().subtract(against.getX(), against.getY(), against.getZ()).toVector());
        // The player's jukebox state is reset only when place returns non-null.
        if (furniture.place(stack, block, event.getHand(), player, this, face) != null)
            CustomContentApi.getInstance().jukeboxListener.resetPlayer(player);
    }

    @ActionHandlerMarker
    void onFurnitureUse(PlayerInteractEvent event, CustomItemBehavior item, ItemStack stack) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        // Sitting comes first: a barrier right-click that seats the player uses up the event
        // before any placement.
        if (trySitOnBarrier(event)) return;
        // Block-type stacks are left to the block place path.
        if (stack.getType().isBlock()) return;
        if (!item.components.has("furniture")) return;
        Block useBlock = event.getClickedBlock();
        if (!event.getPlayer().isSneaking() && useBlock != null && (BlockUtil.isConnectingBlock(useBlock)
                || CustomContentApi.isIgnoredBlock(useBlock)))
            return;

        // From here on, both the clicked block's use and the item's own use are denied, even when
        // a later check stops placement.
        event.setUseInteractedBlock(Event.Result.DENY);
        event.setUseItemInHand(Event.Result.DENY);

        if (useBlock == null) return;
        // The furniture goes in the block next to the clicked face.
        Block block = event.getClickedBlock().getRelative(event.getBlockFace());
        Player player = event.getPlayer();

        if (!PlayerTracker.canBuildAt(block, player)) return;
        // An off-hand click is dropped while the main hand also holds furniture, so one click does
        // not place twice.
        if (event.getHand() == EquipmentSlot.OFF_HAND
                && CustomContentApi.getInstance().hasComponent(event.getPlayer().getItemInHand(), "furniture"))
            return;
        // A player looking at a furniture may place only by sneaking against a barrier.
        if (Furniture.getSeatOf(player) != null
                && (!event.getPlayer().isSneaking() || event.getClickedBlock().getType() != Material.BARRIER))
            return;

        Furniture furniture = (Furniture) item.components.get("furniture");
        if (!Permissions.canPlaceFurniture(player, furniture.getPermission())) return;

        if (furniture.isRestrictedPlace() && PlayerTracker.isRestricted(player, block)) return;
        if (!EventUtil.call(new FurniturePlaceEvent(player, furniture))) return;

        if (furniture.place(stack, block, event.getHand(), player, this, event.getBlockFace()) != null)
            CustomContentApi.getInstance().jukeboxListener.resetPlayer(player);
    }

    /**
     * Sits only on a main-hand right-click of a barrier by a player who is not sneaking, not in a
     * vehicle, not using a jukebox and looks at a furniture, its seat entity.
     */
    boolean trySitOnBarrier(PlayerInteractEvent event) {
        if (ItemUtils.isOffHandInteract(event)) return false;

        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return false;
        if (event.getPlayer().isSneaking()) return false;
        if (event.getPlayer().isInsideVehicle()) return false;

        // The RIGHT_CLICK_BLOCK check above ensures there is a clicked block to read.
        if (event.getClickedBlock().getType() != Material.BARRIER) return false;
        if (CustomContentApi.getInstance().jukeboxListener.isUsingJukebox(event.getPlayer())) return false;
        Entity seat = Furniture.getSeatOf(event.getPlayer());
        if (seat == null) return false;

        // Either permission is enough: sitting on that seat entity, or sitting at the clicked
        // barrier.
        boolean canSit = PlayerTracker.canSitOnFurniture(event.getPlayer(), seat, event);
        if (!canSit && !PlayerTracker.canSitAt(event.getClickedBlock(), event.getPlayer())) return false;
        return trySit(seat, event.getPlayer(), event, event.getClickedBlock());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (ItemUtils.isOffHandEntityInteract(event)) return;
        if (CustomContentApi.getInstance().jukeboxListener.isUsingJukebox(event.getPlayer())) return;

        Entity entity = event.getRightClicked();

        if (event.getRightClicked() instanceof ArmorStand || event.getRightClicked() instanceof ItemFrame) {
            // trySitWithCondition cancels the event as soon as its checks and condition pass. The
            // triggers below still run afterwards.
            trySitWithCondition(entity, event.getPlayer(), event, null,
                    () -> !event.getPlayer().isSneaking() && !event.getPlayer().isInsideVehicle()
                            && PlayerTracker.canSitOnFurniture(event.getPlayer(), entity, event));
        }

        ItemStack clicked;
        ItemTrigger trigger = null;

        if (entity instanceof ArmorStand) {
            // Denied interaction cancels the event before any item lookup or trigger.
            if (!PlayerTracker.canInteractWithPlacedArmorStand(event)) {
                event.setCancelled(true);
                return;
            }
            clicked = ((ArmorStand) entity).getHelmet();
            trigger = ItemTrigger.PLACED_ARMORSTAND_INTERACT;
        } else if (entity instanceof ItemFrame) {
            if (!PlayerTracker.canInteractWithPlacedItemFrame(event)) {
                event.setCancelled(true);
                return;
            }
            clicked = Furniture.getItemOf(entity);
            trigger = ItemTrigger.PLACED_ITEMFRAME_INTERACT;
        } else {
            clicked = null;
        }

        CustomItemBehavior item = CustomContentApi.getInstance().getCustomItem(clicked);
        if (item == null) return;

        Furniture furniture = (Furniture) item.components.get("furniture");
        if (furniture == null) return;

        if (!EventUtil.call(new FurnitureInteractEvent(event.getPlayer(), entity, furniture))) {
            event.setCancelled(true);
            return;
        }

        final ItemStack stack = clicked;
        // The generic furniture trigger fires before the entity-specific one, and both get the
        // displayed item.
        item.dispatch(event.getPlayer(), ItemTrigger.PLACED_FURNITURE_INTERACT, handler -> handler.handle(event, item, stack));
        item.dispatch(event.getPlayer(), trigger, handler -> handler.handle(event, item, stack));

        // Rotation happens only if no handler cancelled the event; each sneak-click turns the
        // frame one step clockwise.
        if (!event.isCancelled() && furniture.isRotatable() && entity instanceof ItemFrame
                && event.getPlayer().isSneaking()) {
            ItemFrame frame = (ItemFrame) entity;
            frame.setRotation(frame.getRotation().rotateClockwise());
            SoundUtil.play(entity.getLocation(), "entity.item_frame.rotate_item", SoundCategory.BLOCKS);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onInteractBarrier(PlayerInteractEvent event) {
        if (ItemUtils.isOffHandInteract(event)) return;
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (event.getClickedBlock() == null) return;
        Player player = event.getPlayer();
        // Busy players are skipped entirely, so neither triggers nor sitting run.
        if (PlayerUtil.players.isBusy(player)) return;
        Entity sitEntity = Furniture.getSeatOf(player);
        if (sitEntity == null) return;

        if (event.getClickedBlock().getType() == Material.BARRIER) {
            if (CustomContentApi.getInstance().jukeboxListener.isUsingJukebox(player)) return;
            // The item is read from the seat in a way that depends on its entity type. Other types
            // run no triggers but can still seat the player below.
            switch (sitEntity) {
                case ArmorStand stand -> {
                    if (PlayerTracker.canInteractWithPlacedArmorStand(player, stand, event.isCancelled()))
                        handleFurnitureInteract(stand.getHelmet(), event, stand, ItemTrigger.PLACED_ARMORSTAND_INTERACT);
                }
                case ItemFrame frame -> {
                    if (PlayerTracker.canInteractWithPlacedItemFrame(player, frame, event.isCancelled()))
                        handleFurnitureInteract(frame.getItem(), event, frame, ItemTrigger.PLACED_ITEMFRAME_INTERACT);
                }
                case ItemDisplay display -> {
                    if (PlayerTracker.canInteractWithPlacedItemFrame(player, display, event.isCancelled()))
                        handleFurnitureInteract(display.getItemStack(), event, display, ItemTrigger.PLACED_ARMORSTAND_INTERACT);
                }
                default -> {}
            }

            // As in trySitOnBarrier, either the seat permission or the barrier-location permission
            // is enough.
            trySitWithCondition(sitEntity, player, event, event.getClickedBlock(),
                    () -> !player.isSneaking() && !player.isInsideVehicle()
                            && (PlayerTracker.canSitOnFurniture(player, sitEntity, event)
                            || PlayerTracker.canSitAt(event.getClickedBlock(), player)));
        } else if (sitEntity.getType() == EntityType.ITEM_DISPLAY
                && PlayerTracker.canSitOnFurniture(player, sitEntity, event)
                && PlayerTracker.canSitAt(sitEntity.getLocation().getBlock(), player)) {
            trySit(sitEntity, player, event, null);
        }
    }

    /**
     * Fires FurnitureInteractEvent for the entity and, if it is not vetoed, dispatches the generic
     * placed-furniture trigger. Any handler result that carries a replacement item swaps the
     * entity's displayed item.
     */
    private void handleFurnitureInteract(ItemStack hand, PlayerInteractEvent event, Entity entity, ItemTrigger trigger) {
        if (!CustomItemBehavior.isCustomItem(hand)) return;
        CustomItemBehavior item = CustomContentApi.getInstance().getCustomItem(hand);
        if (item == null) return;

        Furniture furniture = (Furniture) item.components.get("furniture");
        if (!EventUtil.call(new FurnitureInteractEvent(event.getPlayer(), entity, furniture))) {
            event.setUseInteractedBlock(Event.Result.DENY);
            return;
        }

        item.dispatch(event.getPlayer(), ItemTrigger.PLACED_FURNITURE_INTERACT, handler -> {
            InteractResult result = handler.handleInteract(event, item, hand);
            if (result.replacement != null) Furniture.setItem(entity, result.replacement);
        });

        // The entity-specific trigger runs only when the item lists it, whereas the generic one
        // above is dispatched without this check.
        if (!item.triggers.contains(trigger)) return;
        item.dispatch(event.getPlayer(), trigger, handler -> {
            InteractResult result = handler.handleInteract(event, item, hand);
            if (result.replacement != null) Furniture.setItem(entity, result.replacement);
        });
    }

    private boolean trySit(Entity seat, Player player, Cancellable event, @Nullable Block barrier) {
        // The form without a condition, used when the caller has already checked the sit rules.
        return trySitWithCondition(seat, player, event, barrier, null);
    }

    /**
     * Seats the player on a furniture whose item has both the furniture and furniture_sit
     * components, unless they already have a seat, and returns whether mountPlayer succeeded. The
     * event is cancelled once the condition passes, before the seat checks, so such a click is
     * used up even when no seat is taken. When a barrier is given, its box shrunk by 0.3 on each
     * side must lie inside the seat's box; a one-block barrier becomes a 0.4-wide box at the block
     * centre.
     */
    private boolean trySitWithCondition(Entity seat, Player player, Cancellable event, @Nullable Block barrier, Condition<Boolean> condition) {
        ItemStack item = Furniture.getItemOf(seat);
        if (!CustomItemBehavior.isCustomItem(item)) return false;
        CustomItemBehavior customStack = CustomContentApi.getInstance().getCustomItem(item);
        if (customStack == null) return false;
        if (!customStack.components.has("furniture_sit") || !customStack.components.has("furniture"))
            return false;

        if (condition != null && !condition.call()) return false;
        event.setCancelled(true);

        Furniture furniture = (Furniture) customStack.components.get("furniture");
        if (furniture == null) return false;
        if (!SitManager.getInstance().hasSeat(player)) {
            if (barrier != null && !seat.getBoundingBox().contains(barrier.getBoundingBox().clone().expand(-0.3)))
                return false;
            FurnitureSit furnitureSit = (FurnitureSit) customStack.components.get("furniture_sit");
            return SitManager.getInstance().mountPlayer(player, seat, barrier, furnitureSit.getSeatHeight(), false, false, true, furnitureSit.isLockedYaw());
        }
        return false;
    }

    @SuppressWarnings("unused")
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onDismount(EntityDismountEvent event) {
        if (!(event.getDismounted() instanceof ArmorStand)) return;
        if (event.getEntity().getType() != EntityType.PLAYER) return;
        if (SitManager.getInstance().hasSeat((Player) event.getEntity())) {
            SitManager.getInstance().removeSeat((Player) event.getEntity());
            event.getEntity().teleport(event.getEntity().getLocation().add(0D, 0.5D, 0D));
        }
    }

    @SuppressWarnings("unused")
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onArmorStandManipulate(PlayerArmorStandManipulateEvent event) {
        ItemStack clickedItem = event.getRightClicked().getHelmet();
        if (!CustomItemBehavior.isCustomItem(clickedItem)) return;
        CustomItemBehavior item = CustomContentApi.getInstance().getCustomItem(clickedItem);
        if (item == null) return;

        if (!item.components.has("furniture")) return;
        event.setCancelled(true);
    }

    @SuppressWarnings("unused")
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onEntityDamage(EntityDamageEvent event) {
        if (event.getEntity().getType() != EntityType.PLAYER) return;
        if (event.getCause() != EntityDamageEvent.DamageCause.SUFFOCATION) return;
        if (!SitManager.getInstance().hasSeat((Player) event.getEntity())) return;
        event.setCancelled(true);
    }

    @ActionHandlerMarker
    private void onHorseInventoryClick(InventoryClickEvent event, CustomItemBehavior item, @Nullable ItemStack stack) {
        if (!(event.getInventory() instanceof HorseInventory)) return;
        if (item.getType() != Material.LEATHER_HORSE_ARMOR) return;
        if (item.components.slots.size() > 0) event.setCancelled(true);
    }

    @Override
    public void unregister()
    {
        // Listeners are unhooked first, then onShutdown runs.
        ManagedListener.super.unregister();
        onShutdown();
    }

    /**
     * These overloads default the player to null and willQueueTask to true. A null player means no
     * permission checks and no break event, as for a removal that no player caused.
     */
    public void removeFurniture(Entity e, boolean failedToLocateBlock)
    {
        removeFurniture(e, null, failedToLocateBlock);
    }
    public void removeFurniture(Entity e, @Nullable Player player, boolean failedToLocateBlock)
    {
        removeFurniture(e, player, failedToLocateBlock, true);
    }
    public void removeFurniture(Entity entityToRemove, @Nullable Player player, boolean failedToLocateBlock, boolean willQueueTask)
    {
        breakFurniture(entityToRemove, player, failedToLocateBlock, willQueueTask);
        // The claim is released after every break attempt, including ones where breakFurniture
        // returned early.
        pendingEntities.remove(entityToRemove.getEntityId());
    }

    /**
     * Drops, triggers and removes one furniture or vehicle entity. With willQueueTask it claims
     * the entity and gives up if another player holds the claim; onArmSwing passes false because
     * it claimed before scheduling. A player-caused break must pass the vehicle or break check,
     * the furniture permission and FurnitureBreakEvent. Break triggers run next and can cancel
     * through the BreakContext.
     */
    private void breakFurniture(Entity entity, @Nullable Player player, boolean failedToLocateBlock, boolean willQueueTask)
    {
        if (entity == null || !entity.isValid()) return;

        if (willQueueTask)
        {
            if (isPendingOther(entity, player)) return;
            markPending(entity, player);
        }

        // The item is cloned so that setAmount(1) and the name restore below leave the entity's
        // own item untouched. Any other entity type throws.
        ItemStack item = switch (entity)
        {
            case ArmorStand as -> as.getHelmet().clone();
            case ItemFrame itemFrame -> itemFrame.getItem().clone();
            case ItemDisplay itemDisplay -> itemDisplay.getItemStack().clone();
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
        if (!((itemBehavior.components.has("vehicle") && (player == null || PlayerTracker.canRemoveVehicle(player, entity, item)))
                || (itemBehavior.components.has("furniture") && (player == null || PlayerTracker.canBreak(player, entity)))))
        {
            return;
        }

        // This is null for a vehicle-only item, which then skips the owner permission, the break
        // event, fill removal, cleanup and the drop-disable rule.
        Furniture furniture = (Furniture) itemBehavior.components.get("furniture");

        if (furniture != null && player != null)
        {
            boolean dropWithOwnerPerm = Permissions.canBreakFurniture(player, furniture.getPermission());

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
            case ArmorStand as -> itemBehavior.dispatch(player, ItemTrigger.PLACED_ARMORSTAND_BREAK, action -> action.handle(ctx, itemBehavior, item));
            case ItemFrame itemFrame -> itemBehavior.dispatch(player, ItemTrigger.PLACED_ITEMFRAME_BREAK, action -> action.handle(ctx, itemBehavior, item));
            case ItemDisplay itemDisplay -> itemBehavior.dispatch(player, ItemTrigger.PLACED_ITEMFRAME_BREAK, action -> action.handle(ctx, itemBehavior, item));
            default -> {}
        }
        // The generic break trigger runs after the entity-specific one, and a handler in either
        // can cancel the whole break through ctx.
        itemBehavior.dispatch(player, ItemTrigger.PLACED_FURNITURE_BREAK, action -> action.handle(ctx, itemBehavior, item));
        if (ctx.isCancelled()) return;

        // For example, a survival swing passes true, while a creative swing passes false unless
        // the entity is marked, so only the survival swing drops the item.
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

        // Fill blocks are removed from the entity's own block only when the furniture declares a
        // positive count.
        if (fill_with_block > 0)
        {
            BlockTools.removeFill(entity.getLocation().getBlock());
        }

        // The drop is always a single item, even when the entity held a larger stack.
        item.setAmount(1);

        if (drop)
        {
            NItem nbtitem = new NItem(item);
            // A name stored under IAOrigName becomes the custom name again, and the key is removed
            // before dropping.
            if (nbtitem.hasKey("IAOrigName"))
            {
                nbtitem.setCustomName(nbtitem.getString("IAOrigName"));
                nbtitem.remove("IAOrigName");
                nbtitem.save();
            }
            if (EntityHelper.isItemFrameType(entity.getType()))
            {
                Location l = entity.getLocation().clone();
                // When the frame's location points downward, the drop point is moved one block
                // lower.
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
            // For the breaking player, the entity is also destroyed on their client, and their
            // seat, every seat tied to this entity and any texture render at its location are
            // cleared.
            EntityHelper.getEntityNms().destroyEntity(player, entity.getEntityId());
            SitManager.getInstance().removeSeat(player);
            SitManager.getInstance().removeSeatsFor(entity);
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
        // Uses reference comparison. For example, if A holds the claim, a request from B gives
        // true and one from A gives false; a null claim against a player also gives true.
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
        // The window is ping plus 200 ms, never below 200 ms: a ping of 50 gives 250 ms, and a
        // negative ping still gives 200.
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
        // Every loaded world is scanned again when item data finishes loading.
        for (World world : Bukkit.getWorlds())
        {
            processLoaded(world.getEntities());
        }
    }

    /**
     * Looks only at armor stands, item frames and item displays whose custom name is non-null and
     * hidden. It removes orphaned furniture and clears entity markers on the rest.
     */
    private void processLoaded(@NotNull List<Entity> entities)
    {
        for (Entity e : entities)
        {
            if (!(e instanceof ArmorStand) && !(e instanceof ItemFrame) && !(e instanceof ItemDisplay))
            {
                continue;
            }
            if (e.isCustomNameVisible() || e.getCustomName() == null)
            {
                continue;
            }
            if (Furniture.isOrphan(e))
            {
                Furniture.removeOrphan(e);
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

        // For example, a ping of 80 ms gives a 280 ms window; the 200 ms floor holds for any ping.
        int timeFrame = Math.max(200, player.getPing() + 200);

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

        if (PlayerUtil.players.isIgnored(player))
        {
            return;
        }

        if (player.getOpenInventory().getType() != InventoryType.CRAFTING && player.getOpenInventory().getType() != InventoryType.CREATIVE)
        {
            return;
        }

        if (PlayerUtil.players.isBusy(player))
        {
            return;
        }

        Entity hit = Furniture.getSeatOf(player);
        if (hit != null)
        {
            if (PlayerUtil.players.isExempt(event.getPlayer(), hit))
            {
                return;
            }
            // The swing time is stored before the claim checks, so a swing that stops at a later
            // check still restarts the debounce.
            armSwingTimes.put(player, System.currentTimeMillis());
            if (isPendingOther(hit, player))
            {
                return;
            }
            // Adventure players cannot break furniture that CustomFurniture.byAlreadySpawned
            // recognises.
            if (player.getGameMode() == GameMode.ADVENTURE && CustomFurniture.byAlreadySpawned(hit) != null)
            {
                return;
            }
            markPending(hit, player);
            // The removal runs 2 ticks later with willQueueTask false, because the claim is
            // already made here.
            Scheduler.runLater(() ->
            {
                if (PlayerUtil.players.isBlocked(player))
                {
                    // The two-argument remove clears the claim only while this player still holds
                    // it.
                    pendingEntities.remove(hit.getEntityId(), player);
                    return;
                }

                boolean shouldRemove = true;

                // Armor stands and item displays break only once the player's HitTracker says so,
                // while other seat types break on the first hit.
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
                    // The item drops outside creative, or in creative when the entity is marked.
                    removeFurniture(hit, event.getPlayer(), player.getGameMode() != GameMode.CREATIVE || EntityMarker.isMarked(hit), false);
                }
                else
                {
                    // A hit that does not break it yet leaves it to other players too.
                    pendingEntities.remove(hit.getEntityId(), player);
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
        if (EventUtil.isIgnoredBreak(event))
        {
            return;
        }

        Player player = event.getPlayer();

        if (player.getGameMode() != GameMode.CREATIVE)
        {
            return;
        }

        if (Furniture.getSeatOf(player) == null)
        {
            creativeBreakTimes.put(event.getPlayer(), System.currentTimeMillis());
        }
        else
        {
            event.setCancelled(true);
        }
    }
}
