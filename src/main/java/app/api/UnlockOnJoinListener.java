/*
 * Calls the vanilla default-recipe discovery for every player on join; the listener registers
 * itself when constructed.
 */
package app.api;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;

public class UnlockOnJoinListener implements Listener {
	public UnlockOnJoinListener(final Plugin plugin) {
		EventUtil.register(this, plugin);
	}

	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	public void onPlayerJoin(final PlayerJoinEvent e) {
		VanillaRecipes.discoverDefaultRecipes(e.getPlayer());
	}
}
