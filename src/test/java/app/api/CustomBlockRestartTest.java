/*
 * Checks that custom block records survive disabling and re-enabling the plug-in in place: a
 * placed wire is still known by the new API instance, and blocks broken before the restart are no
 * longer custom after it.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.event.block.BlockBreakEvent;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;

/**
 * Restarts the plug-in, so it runs in a test JVM of its own.
 */
@Tag("restart")
@ExtendWith(TestServer.class)
class CustomBlockRestartTest {
    @Test
    void placedBlocksAreKnownAfterTheRestart() {
        CraftPlayer player = TestServer.join();
        Block wire = CustomBlockPlacingTest.placeOnStone(player, 0, CustomBlockPlacingTest.stack("example:ruby_wire", 1));
        CustomContentApi before = CustomContentApi.getInstance();

        // Disable then setEnabled(true) builds a new CustomContentApi (checked by assertNotSame),
        // so the wire's id below has to come from stored data.
        TestServer.server.getPluginManager().disablePlugin(TestServer.plugin);
        TestServer.plugin.setEnabled(true);

        assertNotSame(before, CustomContentApi.getInstance());
        assertEquals("example:ruby_wire", CustomContentApi.getInstance().getBlockRegistry(wire).getId(wire));
    }

    @Test
    @Tag("versioned")
    void blocksThatTheServerBrokeAreNoCustomBlocksAfterTheRestart() {
        CraftPlayer player = TestServer.join();
        player.setGameMode(GameMode.CREATIVE);
        Block note = BlockBreakingTest.placed("example:ruby_block", 0);
        Block plant = BlockBreakingTest.placed("example:ruby_plant", 2);
        for (Block block : List.of(note, plant)) {
            BlockBreakEvent creative = new BlockBreakEvent(block, player);
            TestServer.server.getPluginManager().callEvent(creative);
            // Mimics the server: the block is cleared only when no listener cancelled the break,
            // so the plugin must drop its record while handling the event.
            if (!creative.isCancelled()) block.setType(Material.AIR);
        }

        TestServer.server.getPluginManager().disablePlugin(TestServer.plugin);
        TestServer.plugin.setEnabled(true);

        assertFalse(CustomContentApi.isCustomBlock(note));
        assertFalse(CustomContentApi.isCustomBlock(plant));
    }
}
