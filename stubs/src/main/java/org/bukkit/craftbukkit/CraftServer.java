// Stand-in for CraftBukkit's CraftServer: the host behind Bukkit.getServer(), reporting the version it was booted as.
package org.bukkit.craftbukkit;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftMerchant;
import org.bukkit.craftbukkit.scheduler.CraftScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class CraftServer implements Server {
    private final String minecraftVersion;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final CraftPluginManager pluginManager = new CraftPluginManager();
    private final CraftScheduler scheduler = new CraftScheduler();
    private final ConsoleCommandSender console = new CraftConsoleCommandSender(logger);
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<CraftPlayer> players = new ArrayList<>();

    public CraftServer(String minecraftVersion) {
        this.minecraftVersion = minecraftVersion;
    }

    public String getMinecraftVersion() {
        return minecraftVersion;
    }

    @Override
    public String getBukkitVersion() {
        return minecraftVersion + "-R0.1-SNAPSHOT";
    }

    @Override
    public CraftPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CraftScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public void registerCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(), command);
    }

    /** Runs a registered command; false when no command has that name. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) return false;
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    @Override
    public CraftMerchant createMerchant(String title) {
        return new CraftMerchant(title);
    }

    /** A player joins in survival mode. */
    public CraftPlayer addPlayer(String name) {
        CraftPlayer player = new CraftPlayer(this, name);
        player.setGameMode(GameMode.SURVIVAL);
        players.add(player);
        return player;
    }

    public List<CraftPlayer> getOnlinePlayers() {
        return players;
    }

    /** Advances the server by the given number of ticks. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }
}
