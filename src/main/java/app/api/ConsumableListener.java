/*
 * Routes consume and hunger-change events for custom items to the item's configured actions,
 * through the content API's event registry. The constructor registers both handlers, and each
 * later receives the event together with the matched custom item behavior and stack. Potions are
 * handled by hand: the vanilla drink is cancelled, DRINK actions run, and one item is taken from
 * the hand that holds it. Other consumables run their EAT actions, and the event is cancelled if
 * any of those actions is a cancel marker.
 */
package app.api;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class ConsumableListener implements ManagedListener {
    private final Plugin plugin;
    private final CustomContentApi itemRegistry;

    public ConsumableListener(Plugin plugin, CustomContentApi itemRegistry) {
        this.plugin = plugin;
        this.itemRegistry = itemRegistry;
        // Building the listener is enough to wire it up, because registration happens here and not
        // in a separate call.
        itemRegistry.eventRegistry.register(new ActionRegistration<>(PlayerItemConsumeEvent.class, this::onConsume));
        itemRegistry.eventRegistry.register(new ActionRegistration<>(FoodLevelChangeEvent.class, this::onFoodLevelChange));
    }

    @ActionHandlerMarker
    void onConsume(PlayerItemConsumeEvent event, CustomItemBehavior nativeItem, ItemStack item) {
        if (event.getItem().getType() == Material.POTION) {
            Player player = event.getPlayer();
            // Cancelling stops the server from consuming the potion itself, so the stack is shrunk
            // by hand below.
            event.setCancelled(true);
            nativeItem.dispatch(event.getPlayer(), ItemTrigger.DRINK, (h) -> h.handleAlt(event, nativeItem, item));
            // ItemStack.equals compares type, amount and meta, so if both hands hold equal stacks
            // only the main hand is charged; a stack found in neither hand is not reduced.
            if (item.equals(player.getInventory().getItemInMainHand())) {
                ItemUtils.decrementOne(item);
                // decrementOne changes the stack in place; writing it back makes the inventory
                // show the new amount.
                player.getInventory().setItemInMainHand(item);
            } else if (item.equals(player.getInventory().getItemInOffHand())) {
                ItemUtils.decrementOne(item);
                player.getInventory().setItemInOffHand(item);
            }
            return;
        }
        // Every EAT target runs even if an earlier one throws, because each exception is dropped
        // here.
        for (ActionTarget action : nativeItem.getTargets(event.getPlayer(), ItemTrigger.EAT)) {
            try {
                action.invoke(event, nativeItem, item);
            } catch (Exception ignore) {
            }
        }
        // The cancel check is a second pass after all actions have run, so no action sees an event
        // cancelled by this method.
        for (ActionTarget action : nativeItem.getTargets(event.getPlayer(), ItemTrigger.EAT)) {
            if (action instanceof CancelActionMarker) {
                event.setCancelled(true);
            }
        }
    }

    @ActionHandlerMarker
    void onFoodLevelChange(FoodLevelChangeEvent event, CustomItemBehavior nativeItem, ItemStack item) {
        // The hunger change is cancelled before the exemption check, so exempt players also get no
        // vanilla food change, but no EAT actions either.
        event.setCancelled(true);
        if (event.getEntity() instanceof Player player && PlayerUtil.exemptions.isExempt(player)) {
            return;
        }
        nativeItem.dispatch(event.getEntity(), ItemTrigger.EAT, (h) -> h.handle(event, nativeItem, item));
    }
}
