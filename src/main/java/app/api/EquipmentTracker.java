/*
 * Remembers which custom item each player has in each equipment slot, compares that with the live
 * inventory, and fires an EquipmentChangeEvent for each slot whose item differs. register() starts
 * a timer that refreshes every online player every 35 ticks; other code can also queue a refresh
 * one tick later. On quit the per-player map is saved in the player's persistent data as slot name
 * to item key. On join it is read back, so changes made while offline fire on the first refresh.
 */
package app.api;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.jetbrains.annotations.Nullable;

public class EquipmentTracker implements ManagedListener {
    private static final NamespacedKey equipmentKey = new NamespacedKey(Main.getNamespacePlugin(), "prev_custom_items_equipment");
    /**
     * Only the outer map is synchronized; each per-player map is a plain HashMap whose values are
     * null for slots without a custom item.
     */
    private final Map<HumanEntity, Map<EquipmentSlot, CustomItemBehavior>> trackedEquipment = Collections.synchronizedMap(new HashMap<>());

    public void register() {
        EventUtil.register(this, Main.getInstance());
        Scheduler.runTimer((task) -> {
            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                refreshEquipment(player);
            }
        }, 35L, 35L);
    }

    public void clearEquipment(HumanEntity player, CustomItemBehavior nativeItem, @Nullable EquipmentSlot slot) {
        // A null slot means the slot is searched for by item; otherwise the slot is cleared
        // whatever it holds.
        if (slot == null) {
            removeItem(player, nativeItem);
        } else {
            removeSlot(player, slot);
        }
    }

    public void removeSlot(HumanEntity player, EquipmentSlot slot) {
        // Does nothing for a player without a map; neither this nor putSlot creates one.
        Map<EquipmentSlot, CustomItemBehavior> map = trackedEquipment.get(player);
        if (map != null) {
            map.remove(slot);
        }
    }

    public void putSlot(HumanEntity player, CustomItemBehavior nativeItem, EquipmentSlot slot) {
        Map<EquipmentSlot, CustomItemBehavior> map = trackedEquipment.get(player);
        if (map != null) {
            map.put(slot, nativeItem);
        }
    }

    public void removeItem(HumanEntity player, CustomItemBehavior nativeItem) {
        Map<EquipmentSlot, CustomItemBehavior> map = trackedEquipment.get(player);
        if (map != null) {
            // Only the first matching slot is removed, and HashMap order is unspecified, so with
            // the same item in two slots it is not defined which one goes.
            EquipmentSlot slot = map.entrySet().stream().filter(it -> nativeItem.equals(it.getValue())).findFirst().map(Map.Entry::getKey).orElse(null);
            if (slot != null) {
                map.remove(slot);
            }
        }
    }

    void scheduleRefresh(Player player) {
        Scheduler.runLater(() -> refreshEquipment(player), 1L);
    }

    void refreshEquipment(Player player) {
        PlayerInventory inventory = player.getInventory();
        // Untracked players get an empty map, so on their first refresh every slot holding a
        // custom item counts as a change from null.
        Map<EquipmentSlot, CustomItemBehavior> map = trackedEquipment.computeIfAbsent(player, (it) -> new HashMap<>());
        List<EquipmentChangeEvent> changes = new ArrayList<>();
        for (EquipmentSlot slot : ItemUtils.ALL_SLOTS) {
            ItemStack item = inventory.getItem(slot);
            @Nullable CustomItemBehavior current = CustomContentApi.getInstance().getCustomItem(item);
            @Nullable CustomItemBehavior previous = map.get(slot);
            if (!CustomItemBehavior.sameItem(current, previous)) {
                changes.add(new EquipmentChangeEvent(slot, player, previous, current));
            }
        }
        // All slots are compared before any event runs, so the events do not affect which changes
        // are detected in this pass.
        changes.forEach(EquipmentChangeEvent::run);
        map.clear();
        // The inventory is read again after the events, so changes made by event handlers are
        // recorded as the new state and are not reported as changes.
        map.putAll(snapshotEquipment(inventory));
    }

    private Map<EquipmentSlot, @Nullable CustomItemBehavior> snapshotEquipment(PlayerInventory inventory) {
        Map<EquipmentSlot, @Nullable CustomItemBehavior> map = new HashMap<>();
        for (EquipmentSlot slot : ItemUtils.ALL_SLOTS) {
            map.put(slot, CustomContentApi.getInstance().getCustomItem(inventory.getItem(slot)));
        }
        return map;
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        String saved = PersistentDataUtil.get(player, equipmentKey);
        // Without saved data no map is created here; the first timer refresh starts from an empty
        // one.
        if (saved == null) {
            return;
        }
        Map<EquipmentSlot, CustomItemBehavior> map = new HashMap<>();
        trackedEquipment.put(player, map);
        // Saved slot names must match EquipmentSlot constants, since valueOf throws on any other
        // name. Refreshing straight away fires changes made since the last save.
        EquipmentJsonUtil.parse(saved).forEach((key, value) -> map.put(EquipmentSlot.valueOf(key), CustomContentApi.getInstance().getCustomItem(value)));
        refreshEquipment(event.getPlayer());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        Map<EquipmentSlot, CustomItemBehavior> map = trackedEquipment.get(player);
        // The map is removed before saving; an empty or missing map writes nothing, so any value
        // saved earlier stays.
        trackedEquipment.remove(player);
        if (map == null || map.isEmpty()) {
            return;
        }
        Map<String, @Nullable NamespacedKey> slotKeyMap = new HashMap<>();
        // Empty slots are saved with a null key, so their emptiness is restored on the next join.
        map.forEach((slot, nativeItem) -> slotKeyMap.put(slot.name(), nativeItem != null ? nativeItem.itemKey : null));
        String out = EquipmentJsonUtil.serialize(slotKeyMap);
        PersistentDataUtil.set(player, equipmentKey, out);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onRespawn(PlayerRespawnEvent event) {
        refreshEquipment(event.getPlayer());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onDeath(PlayerDeathEvent event) {
        // Dropping the map means the refresh on respawn starts empty, so items still equipped fire
        // again as changes.
        trackedEquipment.remove(event.getPlayer());
    }
}
