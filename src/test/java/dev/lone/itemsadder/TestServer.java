package dev.lone.itemsadder;

import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.Launcher;
import org.bukkit.craftbukkit.entity.CraftPlayer;

import net.minecraft.network.protocol.Packet;

import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The shared fixture: the stand-in server booted by the launcher with this plug-in enabled, once per
 * test JVM, in the version given by -Dserver.version. Test classes use it with @ExtendWith.
 */
public final class TestServer implements BeforeAllCallback {
    public static final CraftServer server;
    public static final Main plugin;
    private static int players;

    static {
        try {
            // A new temporary folder for each JVM, so nothing from an earlier run is in the
            // plugins folder.
            File folder = new File(Files.createTempDirectory("server").toFile(), "plugins");
            server = Launcher.boot(TestServer.class.getClassLoader(), folder);
            plugin = Main.getInstance();
        } catch (Exception e) {
            // A failed boot fails loading this class, so every test that uses the extension
            // errors.
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public void beforeAll(ExtensionContext context) {
        // Loading this class boots the server.
    }

    /** A new player, joined in survival. */
    public static CraftPlayer join() {
        // The counter runs for the whole JVM, so names start at player1 and no two joins share a
        // name.
        return server.addPlayer("player" + ++players);
    }

    public static List<Packet<?>> sent(CraftPlayer player) {
        return player.getHandle().connection.getSentPackets();
    }
}
