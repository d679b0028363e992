package app.api;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Sends each online player's inventory, its equipment included, to the player's client again.
 */
public class EquipmentUpdateTask {
    public void register() {
        Scheduler.runTimer(task -> Bukkit.getServer().getOnlinePlayers().forEach(Player::updateInventory), 35L, 35L);
    }
}
