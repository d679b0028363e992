// Stand-in for the Bukkit API's static front over the running server: only the members this plug-in calls.
package org.bukkit;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.Recipe;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import org.bukkit.scoreboard.ScoreboardManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Collection;
import java.util.logging.Logger;

/**
 * Static front over the Server given to setServer; calls other than getServer and the boss-bar
 * pair forward to it.
 */
public final class Bukkit {
    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return server.createInventory(owner, size, title);
    }

    private static Server server;
    private static final Map<NamespacedKey, BossBar> bossBars = new HashMap<>();

    private Bukkit() {}

    public static Server getServer() {
        return server;
    }

    /** Set by the launcher when it boots a server. */
    public static void setServer(Server server) {
        // Bukkit refuses a second server with UnsupportedOperationException; this stub replaces
        // it.
        Bukkit.server = server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static ScoreboardManager getScoreboardManager() {
        return server.getScoreboardManager();
    }

    public static Logger getLogger() {
        return server.getLogger();
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    public static Merchant createMerchant(String title) {
        return server.createMerchant(title);
    }

    public static boolean addRecipe(Recipe recipe) {
        return server.addRecipe(recipe);
    }

    public static boolean removeRecipe(NamespacedKey key) {
        return server.removeRecipe(key);
    }

    public static Recipe getRecipe(NamespacedKey key) {
        return server.getRecipe(key);
    }

    public static Recipe getCraftingRecipe(ItemStack[] craftingMatrix, World world) {
        return server.getCraftingRecipe(craftingMatrix, world);
    }

    public static java.util.List<World> getWorlds() {
        return server.getWorlds();
    }

    public static BlockData createBlockData(Material material) {
        return server.createBlockData(material);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static BlockData createBlockData(String data) {
        return server.createBlockData(data);
    }

    /** A boss bar kept under its key until removed. */
    public static BossBar createBossBar(NamespacedKey key, String title, BarColor color, BarStyle style, BarFlag... flags) {
        // Unlike Bukkit, the bar is built here rather than by the server, its flags are ignored,
        // and it is kept in a static map for removeBossBar.
        BossBar bar = new BossBar(title, color, style);
        bossBars.put(key, bar);
        return bar;
    }

    public static boolean removeBossBar(NamespacedKey key) {
        return bossBars.remove(key) != null;
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return server.getOfflinePlayer(name);
    }
}
