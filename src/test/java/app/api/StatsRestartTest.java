/*
 * Checks that player stats survive a plug-in restart and that the store line in config.yml chooses
 * which StatsBackend is used after the next restart. restart disables the plug-in through the
 * plugin manager and enables it again.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.io.File;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/**
 * Restarts the plug-in, so it runs in a test JVM of its own.
 */
@Tag("restart")
@ExtendWith(TestServer.class)
class StatsRestartTest {
    static void restart() {
        TestServer.server.getPluginManager().disablePlugin(TestServer.plugin);
        // Enabling through setEnabled runs the plug-in's startup again, so the config is reloaded
        // and playerData is rebuilt.
        TestServer.plugin.setEnabled(true);
    }

    @Test
    void statsSurviveARestartAndTheConfigChoosesTheStore() throws Exception {
        CraftPlayer player = TestServer.join();
        CustomContentApi.getInstance().playerData.setFloat(player, "mana", 4f);
        restart();
        // Removing the player and adding them again by name makes the next read come from storage
        // and not from the old player object.
        TestServer.server.removePlayer(player);
        player = TestServer.server.addPlayer(player.getName());
        assertEquals(4f, CustomContentApi.getInstance().playerData.getFloatOrDefault(player, "mana", 0));

        File config = new File(TestServer.plugin.getDataFolder(), "config.yml");
        // The plain text replace only takes effect if config.yml holds exactly "store: nbt";
        // otherwise the type check below fails.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("store: nbt", "store: persistent"));
        restart();
        StatsBackend stats = CustomContentApi.getInstance().playerData;
        // playerData is fetched again after the restart, because the rebuilt instance replaces the
        // old one.
        assertInstanceOf(PersistentStatsStore.class, stats);
        stats.setInt(player, "kills", 2);
        // The increment works on the stored 2, giving the 3 read after the rejoin.
        stats.incrementInt(player, "kills");
        TestServer.server.removePlayer(player);
        player = TestServer.server.addPlayer(player.getName());
        assertEquals(3, stats.getInt(player, "kills"));
        // The mana saved by the NBT store is not visible to the new store, so the default 0.5
        // comes back.
        assertEquals(0.5f, stats.getFloatOrDefault(player, "mana", 0.5f));
    }
}
