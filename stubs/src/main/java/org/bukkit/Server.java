// Stand-in for the Bukkit API's Server: only the members this plug-in calls.
package org.bukkit;

import java.util.List;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

import org.bukkit.scoreboard.ScoreboardManager;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

/**
 * Server interface with only the members this plug-in calls; an implementation goes to
 * Bukkit.setServer, and Bukkit's static methods forward to it.
 */
public interface Server {
    PluginManager getPluginManager();

    ServicesManager getServicesManager();

    Collection<? extends Player> getOnlinePlayers();

    List<World> getWorlds();

    ScoreboardManager getScoreboardManager();

    BukkitScheduler getScheduler();

    Logger getLogger();

    /** For example "1.21.1-R0.1-SNAPSHOT". */
    String getBukkitVersion();

    ConsoleCommandSender getConsoleSender();

    boolean dispatchCommand(CommandSender sender, String commandLine);

    Merchant createMerchant(String title);

    boolean addRecipe(Recipe recipe);

    boolean removeRecipe(NamespacedKey key);

    Recipe getRecipe(NamespacedKey key);

    Recipe getCraftingRecipe(ItemStack[] craftingMatrix, World world);

    OfflinePlayer getOfflinePlayer(String name);

    Inventory createInventory(InventoryHolder owner, int size, String title);
    BlockData createBlockData(Material material);

    BlockData createBlockData(String data);
}
