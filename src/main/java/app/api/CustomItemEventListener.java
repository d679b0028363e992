/*
 * Turns server events on custom items into item triggers, and keeps held/unheld state in step when
 * items change hands. Most handlers are registered with the content API's event registry; each
 * receives the event with the matched behavior and stack, picks one or more ItemTrigger values and
 * dispatches them. The class is also a plain Bukkit listener for inventory clicks, hand swaps,
 * hotbar changes, item-frame hits and armor-stand use, where it looks the behavior up itself. The
 * EquipmentTracker it owns does periodic equipment diffing; it only starts after startTracking,
 * and unregister tears down both.
 */
package app.api;

import dev.lone.itemsadder.Core.OtherPlugins.Glow;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class CustomItemEventListener implements ManagedListener {
    /**
     * Public so other code can reach the shared tracker; clicks handled below schedule refreshes
     * on it.
     */
    public EquipmentTracker equipmentTracker = new EquipmentTracker();

    public CustomItemEventListener(Plugin plugin, CustomContentApi api) {
        // The @EventHandler methods go through Bukkit registration, while the ActionRegistration
        // entries below route matched custom items to the @ActionHandlerMarker methods.
        EventUtil.register(this, plugin);
        api.eventRegistry.register(new ActionRegistration<>(EntityDamageByEntityEvent.class, this::onAttack));
        api.eventRegistry.register(new ActionRegistration<>(PlayerDamagedByEntityEvent.class, this::onPlayerDamaged));
        api.eventRegistry.register(new ActionRegistration<>(EntityKillEvent.class, this::onKill));
        api.eventRegistry.register(new ActionRegistration<>(PlayerInteractEntityEvent.class, this::onInteractEntity));
        api.eventRegistry.register(new ActionRegistration<>(PlayerInteractEvent.class, this::onInteract));
        api.eventRegistry.register(new ActionRegistration<>(BlockBreakEvent.class, this::onBlockBreakItem));
        api.eventRegistry.register(new ActionRegistration<>(PlayerDropItemEvent.class, this::onDrop));
        api.eventRegistry.register(new ActionRegistration<>(ItemUnheldEvent.class, this::onItemUnheld));
        api.eventRegistry.register(new ActionRegistration<>(PlayerPickupItemEvent.class, this::onPickup));
        api.eventRegistry.register(new ActionRegistration<>(PlayerBucketEmptyEvent.class, this::onBucketEmpty));
        api.eventRegistry.register(new ActionRegistration<>(PlayerBucketFillEvent.class, this::onBucketFill));
        api.eventRegistry.register(new ActionRegistration<>(PlayerItemBreakEvent.class, this::onItemBreak));
    }

    public void startTracking() {
        // When tracking is off, the tracker's timer and join/quit handlers never start;
        // scheduleRefresh calls from clicks do not check this flag.
        if (Config.trackingEnabled) {
            this.equipmentTracker.register();
        }
    }

    @Override
    public void unregister() {
        // This listener's own registration is removed first, then the tracker's.
        ManagedListener.super.unregister();
        this.equipmentTracker.unregister();
    }

    //<editor-fold desc="attack">
    @ActionHandlerMarker
    private void onAttack(EntityDamageByEntityEvent event, CustomItemBehavior nativeItem, ItemStack item) {
        // Only a living damager can be the actor for the dispatch, so hits from non-living
        // damagers fire nothing.
        if (!(event.getDamager() instanceof LivingEntity)) {
            return;
        }
        // While EventUtil reports suppression, ATTACK actions do not fire for the hit.
        if (EventUtil.isSuppressed()) {
            return;
        }
        nativeItem.dispatch((LivingEntity) event.getDamager(), ItemTrigger.ATTACK, (h) -> h.handle(event, nativeItem, item));
    }
    //</editor-fold>

    //<editor-fold desc="damaged">
    @ActionHandlerMarker
    private void onPlayerDamaged(PlayerDamagedByEntityEvent event, CustomItemBehavior nativeItem, ItemStack item) {
        // Armor takes precedence over the slot: an armor piece fires the armor trigger whatever
        // its slot. Held items pick a trigger by hand, and any other slot fires nothing.
        if (event.armor) {
            ItemTrigger.EQUIPPED_ARMOR_ITEM_PLAYER_DAMAGED_BY_ENTITY.fire(event, nativeItem, item);
        } else if (event.slot == EquipmentSlot.HAND) {
            ItemTrigger.HOLDING_ITEM_PLAYER_DAMAGED_BY_ENTITY.fire(event, nativeItem, item);
        } else if (event.slot == EquipmentSlot.OFF_HAND) {
            ItemTrigger.HOLDING_ITEM_OFFHAND_PLAYER_DAMAGED_BY_ENTITY.fire(event, nativeItem, item);
        }
    }
    //</editor-fold>

    @ActionHandlerMarker
    private void onKill(EntityKillEvent event, CustomItemBehavior nativeItem, ItemStack item) {
        // The killer is the actor that actions run for, and handleAlt is used instead of handle.
        nativeItem.dispatch(event.killer, ItemTrigger.KILL, (h) -> h.handleAlt(event, nativeItem, item));
    }

    //<editor-fold desc="interact">
    @ActionHandlerMarker
    private void onInteractEntity(PlayerInteractEntityEvent event, CustomItemBehavior nativeItem, ItemStack item) {
        nativeItem.dispatch(event.getPlayer(), ItemTrigger.INTERACT_ENTITY, (h) -> h.handle(event, nativeItem, item));
        Entity clicked = event.getRightClicked();
        // An empty frame means the held item is about to be placed in it, so the put trigger
        // fires, followed by both UNHELD triggers whichever hand held the item.
        if (EntityHelper.isItemFrameType(clicked.getType())) {
            if (((ItemFrame) clicked).getItem().getType().isAir()) {
                nativeItem.dispatch(event.getPlayer(), ItemTrigger.ITEM_FRAME_PUT_ITEM, (h) -> h.handle(event, nativeItem, item));
                nativeItem.dispatch(event.getPlayer(), ItemTrigger.UNHELD, (h) -> h.handle(event, nativeItem, item));
                nativeItem.dispatch(event.getPlayer(), ItemTrigger.UNHELD_OFFHAND, (h) -> h.handle(event, nativeItem, item));
            }
        }
    }

    @ActionHandlerMarker
    private void onInteract(PlayerInteractEvent event, CustomItemBehavior nativeItem, ItemStack item) {
        Player player = event.getPlayer();
        // A left click fires a general trigger and then a hand-specific one; any hand other than
        // HAND goes to the off-hand trigger. Sneaking picks the _SHIFT family and returns early,
        // so a shift left-click never also fires plain INTERACT_LEFT.
        if (event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK) {
            if (player.isSneaking()) {
                nativeItem.dispatch(ItemTrigger.INTERACT_LEFT_SHIFT, event, item);
                if (event.getHand() == EquipmentSlot.HAND) {
                    nativeItem.dispatch(ItemTrigger.INTERACT_MAINHAND_LEFT_SHIFT, event, item);
                } else {
                    nativeItem.dispatch(ItemTrigger.INTERACT_OFFHAND_LEFT_SHIFT, event, item);
                }
                return;
            }
            nativeItem.dispatch(ItemTrigger.INTERACT_LEFT, event, item);
            if (event.getHand() == EquipmentSlot.HAND) {
                nativeItem.dispatch(ItemTrigger.INTERACT_MAINHAND_LEFT, event, item);
            } else {
                nativeItem.dispatch(ItemTrigger.INTERACT_OFFHAND_LEFT, event, item);
            }
            return;
        }
        if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // Right-click triggers fire for clicks in the air, on an air block, on any block that
            // is not a connecting block, and on note blocks even if they count as connecting.
            // Right clicks on other connecting blocks, and all other actions such as PHYSICAL,
            // fire nothing.
            if (event.getClickedBlock() == null
                || event.getClickedBlock().getType() == Material.AIR
                || !BlockUtil.isConnectingBlock(event.getClickedBlock())
                || event.getClickedBlock().getType() == Material.NOTE_BLOCK
            ) {
                if (player.isSneaking()) {
                    nativeItem.dispatch(ItemTrigger.INTERACT_RIGHT_SHIFT, event, item);
                    if (event.getHand() == EquipmentSlot.HAND) {
                        nativeItem.dispatch(ItemTrigger.INTERACT_MAINHAND_RIGHT_SHIFT, event, item);
                    } else {
                        nativeItem.dispatch(ItemTrigger.INTERACT_OFFHAND_RIGHT_SHIFT, event, item);
                    }
                } else {
                    nativeItem.dispatch(ItemTrigger.INTERACT_RIGHT, event, item);
                    if (event.getHand() == EquipmentSlot.HAND) {
                        nativeItem.dispatch(ItemTrigger.INTERACT_MAINHAND_RIGHT, event, item);
                    } else {
                        nativeItem.dispatch(ItemTrigger.INTERACT_OFFHAND_RIGHT, event, item);
                    }
                }
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="block">
    @ActionHandlerMarker
    private void onBlockBreakItem(BlockBreakEvent event, CustomItemBehavior nativeItem, ItemStack item) {
        // A broken item cannot break blocks: the break is cancelled and BLOCK_BREAK actions never
        // run.
        if (ItemUtils.isBroken(item)) {
            event.setCancelled(true);
            return;
        }
        nativeItem.dispatch(event.getPlayer(), ItemTrigger.BLOCK_BREAK, (h) -> h.handle(event, nativeItem, item));
    }
    //</editor-fold>

    //<editor-fold desc="item">
    @ActionHandlerMarker
    private void onDrop(PlayerDropItemEvent event, CustomItemBehavior nativeItem, ItemStack item) {
        nativeItem.dispatch(event.getPlayer(), ItemTrigger.DROP, (h) -> h.handle(event, nativeItem, item));
        // The stack is written back to the dropped entity after the DROP actions, so changes they
        // make to it are kept.
        event.getItemDrop().setItemStack(item);
        // A visible name is taken from the item meta's display name; a glow is applied only when
        // the item has a glow color.
        if (nativeItem.hasVisibleName()) {
            event.getItemDrop().setCustomNameVisible(true);
            event.getItemDrop().setCustomName(item.getItemMeta().getDisplayName());
        }
        if (nativeItem.getGlowColor() != null) {
            Glow.set(event.getItemDrop(), nativeItem.getGlowColor());
        }
    }

    @ActionHandlerMarker
    private void onItemUnheld(ItemUnheldEvent event, CustomItemBehavior nativeItem, ItemStack item) {
        // Uses handleAlt, as onKill does, rather than handle.
        nativeItem.dispatch(event.getPlayer(), ItemTrigger.UNHELD, (h) -> h.handleAlt(event, nativeItem, item));
    }

    @ActionHandlerMarker
    private void onPickup(PlayerPickupItemEvent event, CustomItemBehavior nativeItem, ItemStack item) {
        nativeItem.dispatch(event.getPlayer(), ItemTrigger.PICKUP, (h) -> h.handle(event, nativeItem, item));
        // A pickup that lands in the currently held slot also makes the item held.
        if (ItemUtils.isPickupIntoHeldSlot(event)) {
            nativeItem.dispatch(event.getPlayer(), ItemTrigger.HELD, (h) -> h.handle(event, nativeItem, item));
        }
        // Written back after the PICKUP and HELD actions, so their changes to the stack reach the
        // picked-up item entity.
        event.getItem().setItemStack(item);
    }

    @ActionHandlerMarker
    private void onBucketEmpty(PlayerBucketEmptyEvent event, CustomItemBehavior nativeItem, ItemStack item) {
        nativeItem.dispatch(event.getPlayer(), ItemTrigger.BUCKET_EMPTY, (h) -> h.handle(event, nativeItem, item));
    }

    @ActionHandlerMarker
    private void onBucketFill(PlayerBucketFillEvent event, CustomItemBehavior nativeItem, ItemStack item) {
        nativeItem.dispatch(event.getPlayer(), ItemTrigger.BUCKET_FILL, (h) -> h.handle(event, nativeItem, item));
    }

    @ActionHandlerMarker
    private void onItemBreak(PlayerItemBreakEvent event, CustomItemBehavior nativeItem, ItemStack item) {
        // Breaking counts as leaving the hand, so UNHELD runs before ITEM_BREAK.
        nativeItem.dispatch(event.getPlayer(), ItemTrigger.UNHELD, (h) -> h.handle(event, nativeItem, item));
        nativeItem.dispatch(event.getPlayer(), ItemTrigger.ITEM_BREAK, (h) -> h.handle(event, nativeItem, item));
    }
    //</editor-fold>

    //<editor-fold desc="equipment">
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onInventoryClick(InventoryClickEvent event) {
        // A NOTHING action moves no item, so no refresh is needed.
        if (event.getAction() == InventoryAction.NOTHING) {
            return;
        }
        // A refresh is queued for any click other than a plain left or right click, and for any
        // click on a hotbar or armor slot or slot 40, which is the off hand in the player
        // inventory. Plain clicks on other storage slots rely on the tracker's timer.
        if ((event.getClick() != ClickType.LEFT && event.getClick() != ClickType.RIGHT)
            || event.getSlotType() == SlotType.QUICKBAR
            || event.getSlotType() == SlotType.ARMOR
            || event.getSlot() == 40
        ) {
            equipmentTracker.scheduleRefresh((Player) event.getWhoClicked());
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onSwapHands(PlayerSwapHandItemsEvent event) {
        // getMainHandItem is the item about to enter the main hand, which was in the off hand
        // before the swap, and getOffHandItem is the reverse.
        ItemStack main = event.getMainHandItem();
        ItemStack off = event.getOffHandItem();
        CustomItemBehavior nativeMain = CustomContentApi.getInstance().getCustomItem(main);
        CustomItemBehavior nativeOff = CustomContentApi.getInstance().getCustomItem(off);
        if (nativeMain != null) {
            // The former off-hand item leaves the off hand and becomes held in the main hand.
            nativeMain.dispatch(event.getPlayer(), ItemTrigger.UNHELD_OFFHAND, (h) -> h.handle(event, nativeMain, main));
            nativeMain.dispatch(event.getPlayer(), ItemTrigger.HELD, (h) -> h.handle(event, nativeMain, main));
        }
        if (nativeOff != null) {
            // The former main-hand item is unheld and becomes held in the off hand.
            nativeOff.dispatch(event.getPlayer(), ItemTrigger.UNHELD, (h) -> h.handle(event, nativeOff, off));
            nativeOff.dispatch(event.getPlayer(), ItemTrigger.HELD_OFFHAND, (h) -> h.handle(event, nativeOff, off));
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onItemHeld(PlayerItemHeldEvent event) {
        // Both slots are read by index, so the result does not depend on whether the held slot has
        // changed yet. These triggers use fire with the player rather than dispatch.
        ItemStack prev = event.getPlayer().getInventory().getItem(event.getPreviousSlot());
        ItemStack next = event.getPlayer().getInventory().getItem(event.getNewSlot());
        CustomItemBehavior nativePrev = CustomContentApi.getInstance().getCustomItem(prev);
        CustomItemBehavior nativeNext = CustomContentApi.getInstance().getCustomItem(next);
        if (nativePrev != null) {
            ItemTrigger.UNHELD.fire(event, nativePrev, prev, event.getPlayer());
        }
        if (nativeNext != null) {
            ItemTrigger.HELD.fire(event, nativeNext, next, event.getPlayer());
        }
    }
    //</editor-fold>

    //<editor-fold desc="itemframe">
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onItemFrameDamage(EntityDamageByEntityEvent event) {
        Entity damaged = event.getEntity();
        if (!(event.getDamager() instanceof LivingEntity)) {
            return;
        }
        // Only players pass; the cast below relies on this type check.
        if (event.getDamager().getType() != EntityType.PLAYER) {
            return;
        }
        // A player holding a broken main-hand item has all of its damage cancelled, not just
        // damage to item frames.
        if (ItemUtils.isBroken(((Player)event.getDamager()).getInventory().getItemInMainHand())) {
            event.setCancelled(true);
            return;
        }
        if (EntityHelper.isItemFrameType(damaged.getType())) {
            ItemStack item = ((ItemFrame) damaged).getItem();
            // isCustomItem can pass while getCustomItem still finds no behavior, so the null check
            // after it is needed.
            if (CustomItemBehavior.isCustomItem(item)) {
                CustomItemBehavior nativeItem = CustomContentApi.getInstance().getCustomItem(item);
                if (nativeItem == null) {
                    return;
                }
                nativeItem.dispatch((LivingEntity)event.getDamager(), ItemTrigger.ITEM_FRAME_REMOVE_ITEM, (h) -> h.handle(event, nativeItem, item));
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="armor stand">
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onArmorStandManipulate(PlayerArmorStandManipulateEvent event) {
        // Both calls run for every manipulation and each returns early unless its stack is custom,
        // so a swap can fire both the put and the remove triggers.
        fireArmorStandEvent(event, event.getPlayerItem(), ItemTrigger.ARMOR_STAND_PUT_ITEM, true);
        fireArmorStandEvent(event, event.getArmorStandItem(), ItemTrigger.ARMOR_STAND_REMOVE_ITEM, false);
    }

    private void fireArmorStandEvent(PlayerArmorStandManipulateEvent event, ItemStack item, ItemTrigger trigger, boolean isPut) {
        CustomItemBehavior nativeItem = CustomContentApi.getInstance().getCustomItem(item);
        if (nativeItem == null) {
            return;
        }
        nativeItem.dispatch(event.getPlayer(), trigger, (h) -> h.handle(event, nativeItem, item));
        // With tracking on, putting an item on the stand means it leaves both hands, and taking
        // one off means it becomes held.
        if (Config.trackingEnabled) {
            if (isPut) {
                nativeItem.dispatch(event.getPlayer(), ItemTrigger.UNHELD, (h) -> h.handle(event, nativeItem, item));
                nativeItem.dispatch(event.getPlayer(), ItemTrigger.UNHELD_OFFHAND, (h) -> h.handle(event, nativeItem, item));
            } else {
                nativeItem.dispatch(event.getPlayer(), ItemTrigger.HELD, (h) -> h.handle(event, nativeItem, item));
            }
        }
    }
    //</editor-fold>
}
