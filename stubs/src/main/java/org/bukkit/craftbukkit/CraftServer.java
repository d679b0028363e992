// Stand-in for CraftBukkit's CraftServer: the host behind Bukkit.getServer(), reporting the version it was booted as.
package org.bukkit.craftbukkit;

import org.bukkit.craftbukkit.inventory.CraftInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import net.minecraft.server.dedicated.DedicatedServer;

import net.minecraft.network.protocol.game.ClientboundUpdateRecipesPacket;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.craftbukkit.inventory.CraftRecipes;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.OfflinePlayer;
import org.bukkit.Material;
import org.bukkit.craftbukkit.block.data.CraftBlockData;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.SimpleServicesManager;
import org.bukkit.craftbukkit.command.ProxiedNativeCommandSender;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.craftbukkit.inventory.CraftMerchant;
import org.bukkit.craftbukkit.scheduler.CraftScheduler;
import org.bukkit.craftbukkit.util.CraftChatMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

public class CraftServer implements Server, org.bukkit.craftbukkit.v1_20_R4.CraftServer {
    private final String minecraftVersion;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final CraftPluginManager pluginManager = new CraftPluginManager();
    private final CraftScheduler scheduler = new CraftScheduler();
    private final ServicesManager servicesManager = new SimpleServicesManager();
    private final ConsoleCommandSender console = new CraftConsoleCommandSender(logger);
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<CraftPlayer> players = new ArrayList<>();
    private final Map<UUID, PersistentDataContainer> playerData = new HashMap<>();
    private final CraftWorld world = new CraftWorld("world");
    private File worldContainer = new File(".");
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final DedicatedServer server = new DedicatedServer();
    private final CraftRecipes recipes = new CraftRecipes();

    public CraftServer(String minecraftVersion) {
        this.minecraftVersion = minecraftVersion;
    }

    /** The server's internals behind this Bukkit server. */
    @Override
    public DedicatedServer getServer() {
        return server;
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
    public ServicesManager getServicesManager() {
        return servicesManager;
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

    /**
     * Runs a registered command, or the built-in say, which sends its text back to the sender. False when no
     * command has that name; a sender over a server command source is told so through it.
     */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        // Vanilla say broadcasts the text to every player, prefixed with the sender's name; here
        // only the sender gets the bare text.
        if (parts[0].equalsIgnoreCase("say")) {
            sender.sendMessage(String.join(" ", Arrays.copyOfRange(parts, 1, parts.length)));
            return true;
        }
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            if (sender instanceof ProxiedNativeCommandSender proxied) {
                proxied.getHandle().sendFailure(CraftChatMessage.fromStringOrNull("Unknown command: " + parts[0]));
            }
            return false;
        }
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    /** The online player of that name, else one known by the name alone. */
    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        for (CraftPlayer player : players) {
            // Names are matched case-sensitively here, while CraftBukkit finds an online player by
            // name ignoring case.
            if (player.getName().equals(name)) return player;
        }
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        return new OfflinePlayer() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public UUID getUniqueId() {
                return uuid;
            }
        };
    }

    @Override
    public CraftMerchant createMerchant(String title) {
        return new CraftMerchant(title);
    }

    @Override
    public boolean addRecipe(Recipe recipe) {
        return recipes.addRecipe(recipe);
    }

    @Override
    public boolean removeRecipe(NamespacedKey key) {
        return recipes.removeRecipe(key);
    }

    @Override
    public Recipe getRecipe(NamespacedKey key) {
        return recipes.getRecipe(key);
    }

    @Override
    public Recipe getCraftingRecipe(ItemStack[] craftingMatrix, World world) {
        return recipes.getCraftingRecipe(craftingMatrix);
    }

    @Override
    public CraftBlockData createBlockData(Material material) {
        return CraftBlockData.of(material);
    }

    /** Sends every recipe of the server to each player, as a data reload does. */
    public void updateRecipes() {
        for (CraftPlayer player : players) {
            player.getHandle().connection.send(new ClientboundUpdateRecipesPacket(List.copyOf(server.getRecipeManager().byType.values())));
        }
    }

    @Override
    public CraftBlockData createBlockData(String data) {
        return CraftBlockData.parse(data);
    }

    /** A player joins the world in survival mode, with the data it had when it last quit. */
    public CraftPlayer addPlayer(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        CraftPlayer player = new CraftPlayer(name, new Location(world, 0, 64, 0),
                playerData.computeIfAbsent(uuid, id -> new PersistentDataContainer()));
        world.addEntity(player);
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** The player leaves; its persistent data is kept for its next join. */
    public void removePlayer(CraftPlayer player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
        player.remove();
    }

    @Override
    public List<CraftPlayer> getOnlinePlayers() {
        // This returns the list itself, so a caller can change it, where CraftBukkit returns an
        // unmodifiable view.
        return players;
    }

    public CraftWorld getWorld() {
        return world;
    }

    @Override
    public List<World> getWorlds() {
        return List.of(world);
    }

    /** The folder that holds the worlds' folders. */
    public File getWorldContainer() {
        return worldContainer;
    }

    public void setWorldContainer(File worldContainer) {
        this.worldContainer = worldContainer;
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    /** Advances the server by the given number of ticks: each runs the due tasks, then ticks the world's entities. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
            for (Entity entity : List.copyOf(world.getEntities())) ((CraftEntity) entity).getHandle().tick();
        }
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is not passed on, unlike Bukkit, where the created inventory's getHolder
        // returns it.
        return new CraftInventory(size, title);
    }
}
