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
		// Registered twice: as a custom-event handler, which supplies the behavior and stack, and
		// as a Bukkit listener.
		CustomContentApi.getInstance().eventRegistry.register(new ActionRegistration<>(InventoryClickEvent.class, this::unlockOnClick));
		EventUtil.register(this, plugin);
	}

	@ActionHandlerMarker
	private void unlockOnClick(final InventoryClickEvent e, final CustomItemBehavior h, final ItemStack s) {
		// Clicks by non-player entities are ignored.
		if (!(e.getWhoClicked() instanceof final Player p)) return;

		if (unlockCache.cachedUnlocked.containsKey(p)) {
			final var unlockList = unlockCache.cachedUnlocked.get(p);
			if (unlockList != null && unlockList.contains(h)) return;
		}

		// The item is recorded before discovery, so each player and item pair is handled at most
		// once while the cache holds it.
		unlockCache.cachedUnlocked.computeIfAbsent(p, unused -> new ArrayList<>()).add(h);

		// The alternate recipe is only considered when the first setting is off; at most one is
		// discovered.
		if (Config.unlockRecipesOnClick) {
			VanillaRecipes.discoverItem(p,
				CustomContentApi.getInstance().customRecipes.getUnlockRecipe(h)
			);
		} else if (Config.unlockRecipesOnClickAny) {
			VanillaRecipes.discoverItem(p,
				CustomContentApi.getInstance().customRecipes.getUnlockAltRecipe(h)
			);
		}
	}
}
