// The stand-in server's launcher: boots the host, loads the plug-in jar's plugin.yml, creates its main class,
// calls onLoad and onEnable, then ticks 20 times a second and runs console lines as commands. `stop`, or the
// end of input, disables the plug-in and exits. The version it reports is -Dserver.version (default 1.21.1).
// -Dserver.plugins names the outside plug-ins' stand-ins to enable first, as a server with their jars would.
package org.bukkit.craftbukkit;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class Launcher {
    private static final String STOP = "stop";
    /** The outside plug-ins' stand-ins, by plug-in name. */
    private static final Map<String, Class<? extends JavaPlugin>> OTHER_PLUGINS = Map.of(
            "ItemBridge", OtherPlugin.class,
            "Mimic", ru.endlesscode.mimic.MimicPlugin.class,
            "LibsDisguises", OtherPlugin.class,
            "MythicMobs", io.lumine.mythic.bukkit.MythicMobsPlugin.class,
            "Denizen", OtherPlugin.class,
            "Citizens", net.citizensnpcs.Citizens.class,
            "Vault", net.milkbowl.vault.Vault.class);

    /** An outside plug-in whose stand-in has no start of its own. */
    public static final class OtherPlugin extends JavaPlugin {
    }

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: Launcher <plugin.jar>");
            System.exit(2);
        }
        URLClassLoader loader = new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, Launcher.class.getClassLoader());
        CraftServer server = boot(loader, new File("plugins"));
        // The plug-in is enabled last, after the outside plug-ins' stand-ins.
        JavaPlugin plugin = (JavaPlugin) List.copyOf(server.getPluginManager().getPlugins()).getLast();

        LinkedBlockingQueue<String> console = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) console.add(line.trim());
            } catch (Exception ignored) {
            }
            console.add(STOP);
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();

        while (true) {
            // A console line ends the wait early, so ticks come faster than every 50 ms while
            // lines arrive, unlike a server's fixed tick.
            String line = console.poll(50, TimeUnit.MILLISECONDS);
            server.tick(1);
            if (line == null || line.isEmpty()) continue;
            if (line.equals(STOP)) break;
            try {
                if (!server.dispatchCommand(server.getConsoleSender(), line)) {
                    server.getLogger().info("Unknown command. Type \"help\" for help.");
                }
            } catch (RuntimeException e) {
                // As the server does, a command that throws is logged and the console goes on.
                server.getLogger().log(java.util.logging.Level.SEVERE, "Unhandled exception executing '" + line + "'", e);
            }
        }
        server.getLogger().info("Stopping server");
        server.getPluginManager().disablePlugin(plugin);
        server.getLogger().info("Disabled " + plugin.getName());
        System.exit(0);
    }

    /** Boots a server with the plug-in whose plugin.yml the class loader holds, and enables it. */
    public static CraftServer boot(ClassLoader loader, File pluginsFolder) throws Exception {
        CraftServer server = new CraftServer(System.getProperty("server.version", "1.21.1"));
        Bukkit.setServer(server);
        server.setWorldContainer(pluginsFolder.getAbsoluteFile().getParentFile());
        server.getLogger().info("Starting stand-in server version " + server.getMinecraftVersion());
        for (String name : System.getProperty("server.plugins", "").split(",")) {
            if (name.isBlank()) continue;
            Class<? extends JavaPlugin> main = OTHER_PLUGINS.get(name.trim());
            if (main == null) throw new IllegalArgumentException("No stand-in for the plug-in " + name);
            enable(server, main.getDeclaredConstructor().newInstance(), new PluginDescriptionFile(new StringReader(
                    "name: " + name.trim() + "\nversion: stand-in\nmain: " + main.getName())), pluginsFolder);
        }
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("No plugin.yml found");
            description = new PluginDescriptionFile(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        enable(server, (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance(),
                description, pluginsFolder);
        return server;
    }

    private static void enable(CraftServer server, JavaPlugin plugin, PluginDescriptionFile description, File pluginsFolder) {
        plugin.init(server, description, new File(pluginsFolder, description.getName()));
        for (String command : description.getCommands()) server.registerCommand(plugin.getCommand(command));
        server.getPluginManager().addPlugin(plugin);
        // Each plug-in is loaded and enabled in turn, unlike Bukkit, which calls every onLoad
        // before enabling any.
        plugin.onLoad();
        server.getLogger().info("Enabling " + description.getName() + " v" + description.getVersion());
        plugin.setEnabled(true);
        server.getLogger().info("Enabled " + description.getName() + " v" + description.getVersion());
    }
}
