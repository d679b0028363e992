package app.api;

import dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins.ProtectionPlugins;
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

/**
 * Handles placing, using, sitting on and protecting custom furniture. Handlers tied to items go
 * through the action registry; the rest are plain listeners.
 */
public class FurnitureListener extends ListenerBase {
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
        event.setCancelled(true);
        Block block = event.getBlockPlaced();
        Player player = event.getPlayer();

        // Unless the player sneaks, clicking a connecting or ignored block keeps that block's own
        // use instead of placing furniture.
        if (!event.getPlayer().isSneaking() && (BlockUtil.isConnectingBlock(event.getBlockAgainst())
                || CustomContentApi.isIgnoredBlock(event.getBlockAgainst())))
            return;
        // A player who has a seat cannot place furniture.
        if (FurnitureBase.getSeatOf(player) != null) return;

        Furniture furniture = (Furniture) item.components.get("furniture");

        // Permission to place
        if (!Permissions.canPlaceFurniture(player, furniture.getPermission()))
            return;

        if (!EventUtil.call(new FurniturePlaceEvent(player, furniture))) return;

        // Jukebox state is reset only after a successful place.
        if (furniture.place(stack, block, event.getHand(), player, this, PlayerUtil.players.getContext(player)) != null)
            CustomContentApi.getInstance().jukeboxListener.resetPlayer(player);
    }

    @ActionHandlerMarker
    void onFurnitureUse(PlayerInteractEvent event, CustomItemBehavior item, ItemStack stack) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        // A successful sit on a barrier consumes the click.
        if (trySitOnBarrier(event)) return;
        if (stack.getType().isBlock()) return;
        if (!item.components.has("furniture")) return;
        Block useBlock = event.getClickedBlock();
        if (!event.getPlayer().isSneaking() && useBlock != null && (BlockUtil.isConnectingBlock(useBlock)
                || CustomContentApi.isIgnoredBlock(useBlock)))
            return;

        // Both block use and item use are denied before the remaining checks, so a refused
        // placement still suppresses vanilla behaviour.
        event.setUseInteractedBlock(Event.Result.DENY);
        event.setUseItemInHand(Event.Result.DENY);

        if (useBlock == null) return;
        // Furniture goes into the block next to the clicked face.
        Block block = event.getClickedBlock().getRelative(event.getBlockFace());
        Player player = event.getPlayer();

        if (!PlayerTracker.canBuildAt(block, player)) return;
        // Ignores the off-hand click while the main hand holds furniture, so only one hand places.
        if (event.getHand() == EquipmentSlot.OFF_HAND
                && CustomContentApi.getInstance().hasComponent(event.getPlayer().getItemInHand(), "furniture"))
            return;
        // A player who has a seat may place only by sneaking against a barrier.
        if (FurnitureBase.getSeatOf(player) != null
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
     * vehicle, not using a jukebox and has a seat entity.
     */
    boolean trySitOnBarrier(PlayerInteractEvent event) {
        if (ItemUtils.isOffHandInteract(event)) return false;

        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return false;
        if (event.getPlayer().isSneaking()) return false;
        if (event.getPlayer().isInsideVehicle()) return false;

        if (event.getClickedBlock().getType() != Material.BARRIER) return false;
        if (CustomContentApi.getInstance().jukeboxListener.isUsingJukebox(event.getPlayer())) return false;
        Entity seat = FurnitureBase.getSeatOf(event.getPlayer());
        if (seat == null) return false;

        boolean canSit = ProtectionPlugins.canSitOnFurniture(event.getPlayer(), seat, event);
        if (!canSit) return false;
        if (!canSit && !PlayerTracker.canSitAt(event.getClickedBlock(), event.getPlayer())) return false;
        return trySit(seat, event.getPlayer(), event, event.getClickedBlock());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (ItemUtils.isOffHandEntityInteract(event)) return;
        if (CustomContentApi.getInstance().jukeboxListener.isUsingJukebox(event.getPlayer())) return;

        Entity entity = event.getRightClicked();

        if (event.getRightClicked() instanceof ArmorStand || event.getRightClicked() instanceof ItemFrame) {
            // Sitting requires the player to be neither sneaking nor in a vehicle, and protection
            // must allow it.
            trySitWithCondition(entity, event.getPlayer(), event, null,
                    () -> !event.getPlayer().isSneaking() && !event.getPlayer().isInsideVehicle()
                            && ProtectionPlugins.canSitOnFurniture(event.getPlayer(), entity, event));
        }

        ItemStack clicked;
        ItemTrigger trigger = null;

        if (entity instanceof ArmorStand) {
            // A protection refusal cancels the click before any furniture action runs.
            if (!ProtectionPlugins.canInteract_placedArmorStand(event)) {
                event.setCancelled(true);
                return;
            }
            clicked = ((ArmorStand) entity).getHelmet();
            trigger = ItemTrigger.PLACED_ARMORSTAND_INTERACT;
        } else if (entity instanceof ItemFrame) {
            if (!ProtectionPlugins.canInteract_placedItemFrame(event)) {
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
        // The generic furniture trigger runs before the trigger specific to the entity type, both
        // with the clicked item.
        item.runAction(event.getPlayer(), ItemTrigger.PLACED_FURNITURE_INTERACT, (ActionCall<ActionHandler>) handler -> handler.handle(event, item, stack));
        item.runAction(event.getPlayer(), trigger, (ActionCall<ActionHandler>) handler -> handler.handle(event, item, stack));

        // Sneak-clicking a rotatable item frame turns it one step clockwise, unless an action
        // cancelled the event.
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
        if (PlayerUtil.players.isBusy(player)) return;
        Entity sitEntity = FurnitureBase.getSeatOf(player);
        if (sitEntity == null) return;

        if (event.getClickedBlock().getType() == Material.BARRIER) {
            if (CustomContentApi.getInstance().jukeboxListener.isUsingJukebox(player)) return;
            switch (sitEntity) {
                case ArmorStand stand -> {
                    if (ProtectionPlugins.canInteract_placedArmorStand(player, stand, event.isCancelled()))
                        handleFurnitureInteract(stand.getHelmet(), event, stand, ItemTrigger.PLACED_ARMORSTAND_INTERACT);
                }
                case ItemFrame frame -> {
                    if (ProtectionPlugins.canInteract_placedItemFrame(player, frame, event.isCancelled()))
                        handleFurnitureInteract(frame.getItem(), event, frame, ItemTrigger.PLACED_ITEMFRAME_INTERACT);
                }
                case ItemDisplay display -> {
                    if (ProtectionPlugins.canInteract_placedItemFrame(player, display, event.isCancelled()))
                        handleFurnitureInteract(display.getItemStack(), event, display, ItemTrigger.PLACED_ARMORSTAND_INTERACT);
                }
                default -> {}
            }

            trySitWithCondition(sitEntity, player, event, event.getClickedBlock(),
                    () -> !player.isSneaking() && !player.isInsideVehicle()
                            && (ProtectionPlugins.canSitOnFurniture(player, sitEntity, event)
                            || PlayerTracker.canSitAt(event.getClickedBlock(), player)));
        } else if (sitEntity.getType() == EntityType.ITEM_DISPLAY
                && ProtectionPlugins.canSitOnFurniture(player, sitEntity, event)
                && PlayerTracker.canSitAt(sitEntity.getLocation().getBlock(), player)) {
            trySit(sitEntity, player, event, null);
        }
    }

    /**
     * Runs the generic trigger, then the entity-specific one only if the item declares it. Any
     * replacement item a handler returns is put on the entity.
     */
    private void handleFurnitureInteract(ItemStack hand, PlayerInteractEvent event, Entity entity, ItemTrigger trigger) {
        if (!CustomItemBehavior.isCustomItem(hand)) return;
        CustomItemBehavior item = CustomContentApi.getInstance().getCustomItem(hand);
        if (item == null) return;

        Furniture furniture = (Furniture) item.components.get("furniture");
        // A cancelled interact event denies use of the clicked block and runs no actions.
        if (!EventUtil.call(new FurnitureInteractEvent(event.getPlayer(), entity, furniture))) {
            event.setUseInteractedBlock(Event.Result.DENY);
            return;
        }

        item.runAction(event.getPlayer(), ItemTrigger.PLACED_FURNITURE_INTERACT, (ActionCall<ActionHandler>) handler -> {
            InteractResult result = handler.handleInteract(event, item, hand);
            if (result.replacement != null) Furniture.setItem(entity, result.replacement);
            return result;
        });

        if (!item.triggers.contains(trigger)) return;
        item.runAction(event.getPlayer(), trigger, (ActionCall<ActionHandler>) handler -> {
            InteractResult result = handler.handleInteract(event, item, hand);
            if (result.replacement != null) Furniture.setItem(entity, result.replacement);
            return result;
        });
    }

    private boolean trySit(Entity seat, Player player, Cancellable event, @Nullable Block barrier) {
        return trySitWithCondition(seat, player, event, barrier, null);
    }

    /**
     * Sits only on custom items that have both the furniture and furniture_sit components. The
     * event is cancelled once the condition passes, even if mounting then fails.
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
        // A player who already has a seat is never mounted again.
        if (!SitManager.getInstance().hasSeat(player)) {
            // The seat box must contain the barrier box shrunk by 0.3 on each side; a full 1x1x1
            // barrier becomes 0.4 wide, so a barrier that only touches the seat box does not
            // count.
            if (barrier != null && !seat.getBoundingBox().contains(barrier.getBoundingBox().clone().expand(-0.3)))
                return false;
            FurnitureSit furnitureSit = (FurnitureSit) customStack.components.get("furniture_sit");
            return SitManager.getInstance().mountPlayer(player, seat, barrier, furnitureSit.getSeatHeight(), furniture.isCenterOnBlock(), furniture.isFacingPlayer(), true, furnitureSit.isLockedYaw());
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
}
