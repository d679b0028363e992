package app.api;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerBucketEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the registered methods for events that involve a custom item: it listens to each
 * registered event type and hands the event, the custom item and its stack on. It also turns hits
 * on players and kills into the plug-in's own item events.
 */
public class EventRegistry implements Listener {
    private final Plugin plugin;
    private final CustomContentApi api;
    private final List<ActionRegistration<?>> registrations = new ArrayList<>();
    /**
     * Event types that already have a listener. A second registration for a type adds no second
     * handler.
     */
    private final Set<Class<?>> listened = new HashSet<>();

    EventRegistry(Plugin plugin, CustomContentApi api) {
        this.plugin = plugin;
        this.api = api;
        EventUtil.register(this, plugin);
    }

    public <E extends Event> void register(ActionRegistration<E> registration) {
        registrations.add(registration);
        // One executor per event type serves all registrations of that type. fire then checks each
        // registration's type.
        if (listened.add(registration.eventType)) {
            // Registered with ignoreCancelled false, so cancelled events still reach the
            // registrations.
            Bukkit.getPluginManager().registerEvent(registration.eventType, this, EventPriority.NORMAL,
                    (listener, event) -> fire(event), plugin, false);
        }
    }

    @SuppressWarnings("unchecked")
    private void fire(Event event) {
        // Events fired only to ask other plug-ins never run registered actions.
        if (EventUtil.isFake(event)) return;
        // Iterates over a copy, so a registration added while actions run does not disturb the
        // loop.
        for (ActionRegistration<?> registration : List.copyOf(registrations)) {
            if (registration.eventType.isInstance(event)) {
                ItemStack stack = ((ActionRegistration<Event>) registration).stackOf.apply(event);
                // The action runs only when the stack maps to a custom item.
                CustomItemBehavior item = api.getCustomItem(stack);
                if (item != null) ((ActionTarget<Event>) registration.target).invoke(event, item, stack);
            }
        }
    }

    /**
     * The stack an event is about: the one used, dropped, picked up or broken, or the one in the
     * acting hand.
     */
    @Nullable
    static ItemStack stackOf(Event event) {
        // A pattern switch takes the first case that matches, so a subtype case must come before
        // its supertype's.
        return switch (event) {
            case PlayerItemConsumeEvent e -> e.getItem();
            case FoodLevelChangeEvent e -> e.getItem();
            case PlayerInteractEvent e -> e.getItem();
            // Entity interaction, bucket and fishing events read the stack in the event's own
            // hand.
            case PlayerInteractEntityEvent e -> e.getPlayer().getInventory().getItem(e.getHand());
            case PlayerBucketEvent e -> e.getPlayer().getInventory().getItem(e.getHand());
            case PlayerFishEvent e -> e.getPlayer().getInventory().getItem(e.getHand());
            case PlayerDropItemEvent e -> e.getItemDrop().getItemStack();
            case PlayerPickupItemEvent e -> e.getItem().getItemStack();
            case PlayerItemBreakEvent e -> e.getBrokenItem();
            case BlockBreakEvent e -> e.getPlayer().getInventory().getItemInMainHand();
            case BlockPlaceEvent e -> e.getItemInHand();
            case InventoryClickEvent e -> e.getCurrentItem();
            // Reads the attacker's main hand. A projectile or another non-living damager gives
            // null.
            case EntityDamageByEntityEvent e -> e.getDamager() instanceof LivingEntity damager && damager.getEquipment() != null
                    ? damager.getEquipment().getItemInMainHand() : null;
            case PlayerDamagedByEntityEvent e -> e.item;
            case EntityKillEvent e -> e.item;
            case ItemUnheldEvent e -> e.item;
            default -> null;
        };
    }

    /**
     * A hit player fires one event per custom item it wears or holds.
     */
    @EventHandler(ignoreCancelled = true)
    private void onPlayerDamaged(EntityDamageByEntityEvent event) {
        // Only hits on players count. One event fires per custom item found in ALL_SLOTS, so
        // armour and both hands each count.
        if (!(event.getEntity() instanceof Player player)) return;
        for (EquipmentSlot slot : ItemUtils.ALL_SLOTS) {
            ItemStack item = player.getInventory().getItem(slot);
            if (api.isCustomItem(item)) {
                EventUtil.call(new PlayerDamagedByEntityEvent(player, event.getDamager(), item, slot));
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    private void onDeath(EntityDeathEvent event) {
        Player killer = event.getEntity().getKiller();
        if (killer != null) {
            // Fires for any kill by a player. The main-hand stack may not be custom, and fire
            // filters those out.
            EventUtil.call(new EntityKillEvent(killer, event.getEntity(), killer.getInventory().getItemInMainHand()));
        }
    }
}
