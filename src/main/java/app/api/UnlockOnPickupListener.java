/*
 * Unlocks recipes the first time a player picks up a custom item, through a handler registered
 * with the custom content event registry. Items already handled are tracked per player in the
 * shared handler's cachedUnlocked map. Unlike the click listener, the two config flags are checked
 * independently, so both recipes can be discovered.
 */
package app.api;

import java.util.ArrayList;

import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Unlocks a custom item's recipes the first time a player picks it up.
 */
public class UnlockOnPickupListener implements Listener {
	private final RecipeHandlerBase<?, ?> unlockCache;

	public UnlockOnPickupListener(final Plugin plugin, final RecipeHandlerBase<?, ?> unlockCache) {
		this.unlockCache = unlockCache;
		CustomContentApi.getInstance().eventRegistry.register(new ActionRegistration<>(PlayerPickupItemEvent.class, this::onItemPickup));
		EventUtil.register(this, plugin);
	}

	@ActionHandlerMarker
	private void onItemPickup(final PlayerPickupItemEvent event, final CustomItemBehavior item, final ItemStack stack) {
		final var player = event.getPlayer();
		if (unlockCache.cachedUnlocked.containsKey(player)) {
			final var unlockList = unlockCache.cachedUnlocked.get(player);
			if (unlockList != null && unlockList.contains(item)) return;
		}

		// The item is recorded before any flag is checked, so a later pickup skips it even if
		// neither flag was on.
		unlockCache.cachedUnlocked.computeIfAbsent(player, x -> new ArrayList<>()).add(item);

		if (Config.unlockRecipesOnPickup) {
			VanillaRecipes.discoverItem(player,
				CustomContentApi.getInstance().customRecipes.getUnlockRecipe(item)
			);
		}

		// This check is independent of the flag above, so both recipes can be discovered from one
		// pickup.
		if (Config.unlockRecipesOnPickupAny) {
			VanillaRecipes.discoverItem(player,
				CustomContentApi.getInstance().customRecipes.getUnlockAltRecipe(item)
			);
		}
	}
}
