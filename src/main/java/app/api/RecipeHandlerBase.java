/*
 * Base class for recipe handlers that is also a Bukkit listener. It holds three packet listeners,
 * per-player click state and caches, and registers and unregisters them as a group. Recipe-book
 * clicks enter through handlePacketPlayInAutoRecipe, which checks the rate limit, exemption and
 * permission in that order. Its decisions toggle a static set of players whose ghost recipe
 * packets are to be discarded, and isHideGhostRecipe reads that set. Players who are refused get a
 * ghost recipe and an item preview popup.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.MinecraftKey;

import dev.lone.LoneLibs.data.WeakList;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import lonelibs.net.kyori.adventure.key.Key;
import lonelibs.net.kyori.adventure.text.Component;
import lonelibs.net.kyori.adventure.text.format.TextColor;
import lonelibs.net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RecipeHandlerBase<T, K> implements RecipeBridge, Listener {
    public static String FAKE_RECIPE_NAMESPACE_PREFIX = "zzzfake_";
    protected final Main plugin;
    public final CustomContentApi core;

    /**
     * Not assigned in this class; registerListeners and unregisterListeners pass on whatever a
     * subclass has stored here.
     */
    protected PacketAdapter listenerClientboundUpdateRecipesPacket;
    protected PacketAdapter listenerClientboundRecipePacket;
    protected PacketAdapter listenerPacketPlayInAutoRecipe_PacketPlayOutAutoRecipe;

    /**
     * Static, so all handler instances share one set of players; it is changed through
     * setDiscardGhostRecipePackets.
     */
    static WeakList<Player> needToDiscardGhostRecipePacket = WeakList.create(Player.class);

    /**
     * Cleared per player through resetPrevRecipe.
     */
    WeakHashMap<Player, String> prevRecipe = new WeakHashMap<>();

    /**
     * Synchronized, since clicks are tracked on the packet thread and closes remove on the main one.
     */
    protected Map<Player, SpamTracker> spammers = Collections.synchronizedMap(new WeakHashMap<>());
    private UnlockOnJoinListener unlockJoinListener;
    private UnlockOnPickupListener unlockPickupListener;
    private UnlockOnClickListener unlockClickListener;

    /**
     * Entries are removed when a player quits, and the whole map is cleared in
     * unregisterListeners.
     */
    public WeakHashMap<Player, @Nullable List<CustomItemBehavior>> cachedUnlocked = new WeakHashMap<>();
    public HashMap<T, K> cachedCleanedNbt = new HashMap<>();

    public RecipeHandlerBase() {
        this.plugin = Main.getInstance();
        this.core = CustomContentApi.getInstance();
    }

    /**
     * The chat message is sent at once if enabled, and the popup follows one tick later through
     * the scheduler.
     */
    public static void showNoCraftPermissionNotification(Player player, CustomItem customItem) {
        if (Config.showNoCraftPermissionMessage)
            ErrorLog.sendMessage(player, Main.lang.getMessage("no-craft-permission"));

        Scheduler.runLater(() -> showNoCraftPermissionPopup(player, customItem), 1L);
    }

    /**
     * The rate limit runs first, so clicks from exempt players also count toward spam before they
     * are cancelled.
     */
    public void handlePacketPlayInAutoRecipe(PacketEvent event, String recipeKey) {
        Player player = event.getPlayer();
        if (isPacketLimited(player, event)) return;
        if (PlayerUtil.exemptions.isExempt(player)) {
            event.setCancelled(true);
            return;
        }

        // Recipes known to CustomContentApi return here and keep the current discard state; a
        // player who may not use one is refused, and the server's ghost recipe reply is dropped.
        CustomItem recipe = CustomContentApi.getInstance().customRecipes.findRecipeByKey(recipeKey);
        if (recipe != null) {
            if (!Permissions.canUseRecipe(player, recipe)) {
                event.setCancelled(true);
                // The discard flag is set before the notification is scheduled. For an item that
                // has a recipe, showNoCraftPermissionPopup clears the flag again a tick later,
                // just before it sends that recipe's own ghost recipe.
                setDiscardGhostRecipePackets(player, true);
                Scheduler.runTask(() -> showNoCraftPermissionNotification(player, recipe));
            }
            return;
        }

        // Clicks on keys that CustomContentApi does not know clear the flag on the main thread, so
        // later ghost recipe packets are no longer marked for discarding.
        Scheduler.runTask(() -> setDiscardGhostRecipePackets(player, false));
    }

    public void resetPrevRecipe(Player player) {
        prevRecipe.remove(player);
    }

    /**
     * A player's first click only creates a tracker and records the click, so it is never limited.
     * After that, the one-second window check comes before the 70 ms check. A click rejected by
     * either is cancelled and not recorded. Example: clicks at 0 ms and 50 ms; the second is
     * cancelled as too fast, a warning is logged, and lastPacketTime stays at 0.
     */
    private boolean isPacketLimited(Player player, PacketEvent event) {
        SpamTracker tracker = spammers.get(player);
        if (tracker == null) {
            tracker = new SpamTracker(player);
            spammers.put(player, tracker);
        } else {
            if (tracker.isOverLimit()) {
                // Closing the inventory is scheduled as a task because this method runs on the
                // packet thread.
                Scheduler.runTask(player::closeInventory);
                event.setCancelled(true);
                return true;
            }
            if (tracker.isTooFast()) {
                event.setCancelled(true);
                tracker.warnSpam();
                return true;
            }
        }
        tracker.recordPacket();
        return false;
    }

    /**
     * First resends the item's own recipe as a ghost recipe, after clearing the discard flag.
     * Then, if the popup is enabled, it puts a renamed copy of the item into a slot of the open
     * window.
     */
    public static void showNoCraftPermissionPopup(Player player, CustomItem customItem) {
        if (customItem.hasRecipe()) {
            setDiscardGhostRecipePackets(player, false);
            sendGhostRecipe(player, ((Keyed) customItem.getRecipe()).getKey());
        }
        if (Config.showNoCraftPermissionPopup) {
            // Works on a clone, so the stack held by the custom item keeps its name.
            ItemStack itemStack = customItem.getStack().clone();
            Component itemDisplayName = ItemUtils.getCustomName(itemStack);
            // Items with no custom name fall back to a translatable component built from the
            // item's description id.
            if (itemDisplayName == null)
                //noinspection deprecation
                itemDisplayName = Component.translatable(InventoryHelper.getItemNms().getStackDescriptionId(itemStack));

            // The name is appended to a component in the _iainternal:gui font, and children
            // inherit the parent's font unless they set one, so the name is put back to the
            // default font.
            itemDisplayName = itemDisplayName.font(Key.key("minecraft:default"));

            ItemUtils.setCustomName(itemStack,
                    Component.text("!A@")
                            .color(TextColor.color(255, 255, 255))
                            .decoration(TextDecoration.ITALIC, false)
                            .font(Key.key("_iainternal:gui"))
                            .append(itemDisplayName));

            // Slot that receives the preview item
            int slot = 2;
            if (customItem instanceof CustomCraftingRecipe)
                slot = 0;
            InventoryHelper.sendSlotItem(player, itemStack, slot);
        }
    }

    public boolean isHideGhostRecipe(Player player) {
        return needToDiscardGhostRecipePacket.contains(player);
    }

    public static void setDiscardGhostRecipePackets(Player player, boolean status) {
        if (status) {
            needToDiscardGhostRecipePacket.add(player);
        } else {
            needToDiscardGhostRecipePacket.remove(player);
        }
    }

    /**
     * Besides the three packet listeners, it creates at most one unlock listener: join is checked
     * first, then pickup, then click.
     */
    protected void registerListeners() {
        EventUtil.register(this, plugin);
        PacketSender2.registerListener(this.listenerClientboundUpdateRecipesPacket);
        PacketSender2.registerListener(this.listenerPacketPlayInAutoRecipe_PacketPlayOutAutoRecipe);
        PacketSender2.registerListener(this.listenerClientboundRecipePacket);
        if (Config.unlockRecipesOnJoin) {
            unlockJoinListener = new UnlockOnJoinListener(this.plugin);
        } else if (Config.unlockRecipesOnPickup || Config.unlockRecipesOnPickupAny) {
            unlockPickupListener = new UnlockOnPickupListener(this.plugin, this);

        } else if (Config.unlockRecipesOnClick || Config.unlockRecipesOnClickAny) {
            unlockClickListener = new UnlockOnClickListener(this.plugin, this);

        }
    }

    /**
     * All three unlock fields are passed on, although registerListeners creates at most one of
     * them.
     */
    public void unregisterListeners() {
        PacketSender2.unregisterListener(this.listenerClientboundUpdateRecipesPacket);
        PacketSender2.unregisterListener(this.listenerClientboundRecipePacket);
        PacketSender2.unregisterListener(this.listenerPacketPlayInAutoRecipe_PacketPlayOutAutoRecipe);
        EventUtil.unregister(this.unlockJoinListener);
        EventUtil.unregister(this.unlockPickupListener);
        EventUtil.unregister(this.unlockClickListener);
        this.cachedUnlocked.clear();
        this.cachedCleanedNbt.clear();
        EventUtil.unregister(this);
    }

    /**
     * When a player closes an inventory the tracker is dropped, so the next click starts a new
     * tracker and passes.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onInventoryClose(InventoryCloseEvent event) {
        spammers.remove(event.getPlayer());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onQuit(PlayerQuitEvent event) {
        cachedUnlocked.remove(event.getPlayer());
    }

    public abstract void deleteAllFakeRecipes();

    public static void resendGhostRecipe(PacketEvent event) {
        // Sends the packet's window id and recipe back as a new ghost recipe packet
        sendGhostRecipe(event.getPlayer(),
                event.getPacket().getIntegers().read(0),
                event.getPacket().getModifier().read(1)
        );
    }

    public static void sendGhostRecipe(Player player, @NotNull NamespacedKey recipe) {
        PacketContainer toSend = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.AUTO_RECIPE);
        // The window id is read from the player's current window, and the NamespacedKey is copied
        // into a MinecraftKey.
        toSend.getModifier().write(0, InventoryHelper.getItemNms().getCurrentWindowId(player));
        toSend.getMinecraftKeys().write(0, new MinecraftKey(recipe.getNamespace(), recipe.getKey()));
        PacketSender2.sendPacket(player, toSend, false);
    }

    /**
     * Writes the recipe object unchanged into field 1, for callers that already hold a packet's
     * own recipe value, as resendGhostRecipe does.
     */
    public static void sendGhostRecipe(Player player, int currentWindowId, Object recipe) {
        PacketContainer toSend = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.AUTO_RECIPE);
        toSend.getModifier().write(0, currentWindowId);
        toSend.getModifier().write(1, recipe);
        PacketSender2.sendPacket(player, toSend, false);
    }
}
