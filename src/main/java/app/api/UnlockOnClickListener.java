/*
 * Unlocks recipes when a player clicks a custom item. The handler is registered with the custom
 * content event registry, which calls it with the clicked item and stack. A per-player list in the
 * shared handler's cachedUnlocked map records items already handled, so each item runs discovery
 * once per player while its entry lasts. The alternate recipe is used only when the main click
 * flag is off.
 */
package app.api;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Unlocks a custom item's recipes the first time a player clicks it.
 */
public class UnlockOnClickListener implements Listener {
	private final RecipeHandlerBase<?, ?> unlockCache;


	public UnlockOnClickListener(final Plugin plugin, final RecipeHandlerBase<?, ?> unlockCache) {
		this.unlockCache = unlockCache;
		CustomContentApi.getInstance().eventRegistry.register(new ActionRegistration<>(InventoryClickEvent.class, this::unlockOnClick));
		EventUtil.register(this, plugin);
	}

	@ActionHandlerMarker
	private void unlockOnClick(final InventoryClickEvent event, final CustomItemBehavior item, final ItemStack stack) {
		// Clicks by non-players are ignored.
		if (!(event.getWhoClicked() instanceof final Player player)) return;

		if (unlockCache.cachedUnlocked.containsKey(player)) {
			final var unlockList = unlockCache.cachedUnlocked.get(player);
			if (unlockList != null && unlockList.contains(item)) return;
		}

		// The item is recorded before the config check, so it is marked as handled even when both
		// flags are off.
		unlockCache.cachedUnlocked.computeIfAbsent(player, unused -> new ArrayList<>()).add(item);

		if (Config.unlockRecipesOnClick) {
			VanillaRecipes.discoverItem(player,
				CustomContentApi.getInstance().customRecipes.getUnlockRecipe(item)
			);
		} else if (Config.unlockRecipesOnClickAny) {
			VanillaRecipes.discoverItem(player,
				CustomContentApi.getInstance().customRecipes.getUnlockAltRecipe(item)
			);
		}
	}
}
