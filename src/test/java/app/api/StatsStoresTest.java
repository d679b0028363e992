/*
 * Checks that, with the default configuration, the NbtStatsStore keeps integer and float stats per
 * player. The stats are written to one file per player when the player quits and are read back
 * when the player rejoins.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.io.File;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

@ExtendWith(TestServer.class)
class StatsStoresTest {
    @Test
    void statsAreKeptInAFilePerPlayerAcrossAQuitAndRejoin() {
        StatsBackend stats = CustomContentApi.getInstance().playerData;
        assertInstanceOf(NbtStatsStore.class, stats);
        CraftPlayer player = TestServer.join();
        // A key that was never set returns the default it is given, here 7.
        assertEquals(7, stats.getIntOrDefault(player, "kills", 7));
        stats.setInt(player, "kills", 3);
        stats.incrementInt(player, "kills");
        // Decrementing a key that does not exist starts from 0, which is why -1 is read back
        // later.
        stats.decrementInt(player, "deaths");
        stats.setFloat(player, "mana", 2.5f);

        TestServer.server.removePlayer(player);
        // One tick after the player is removed, the store has written <data
        // folder>/players/stats/<uuid>.nbt.
        TestServer.server.tick(1);
        File file = new File(TestServer.plugin.getDataFolder(), "players/stats/" + player.getUniqueId() + ".nbt");
        assertTrue(file.isFile());

        // The rejoined player is a new object, so the values below must come from the file.
        CraftPlayer back = TestServer.server.addPlayer(player.getName());
        assertEquals(4, stats.getInt(back, "kills"));
        assertEquals(-1, stats.getIntOrDefault(back, "deaths", 0));
        assertEquals(2.5f, stats.getFloatOrDefault(back, "mana", 0));
        assertFalse(stats.hasKey(back, "missing"));
    }
}
