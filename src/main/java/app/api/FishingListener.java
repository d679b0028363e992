/*
 * Turns fishing state changes into fishing triggers for the custom item the registry matched,
 * dispatched for the fishing player. The constructor registers the handler with the content API.
 */
package app.api;

import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class FishingListener implements ManagedListener {
    public FishingListener(Plugin plugin, CustomContentApi api) {
        api.eventRegistry.register(new ActionRegistration<>(PlayerFishEvent.class, this::onFish));
    }

    @ActionHandlerMarker
    void onFish(PlayerFishEvent event, CustomItemBehavior nativeItem, ItemStack item) {
        ItemTrigger trigger = null;
        // Entity and fish catches share FISHING_CAUGHT; any other state leaves the trigger null,
        // so nothing fires.
        switch (event.getState()) {
            case FISHING -> trigger = ItemTrigger.FISHING_START;
            case CAUGHT_ENTITY, CAUGHT_FISH -> trigger = ItemTrigger.FISHING_CAUGHT;
            case FAILED_ATTEMPT -> trigger = ItemTrigger.FISHING_FAILED;
            case REEL_IN -> trigger = ItemTrigger.FISHING_CANCEL;
            case BITE -> trigger = ItemTrigger.FISHING_BITE;
            case IN_GROUND -> trigger = ItemTrigger.FISHING_IN_GROUND;
        }
        if (trigger == null) {
            return;
        }
        nativeItem.dispatch(event.getPlayer(), trigger, (handler) -> handler.handle(event, nativeItem, item));
    }
}
