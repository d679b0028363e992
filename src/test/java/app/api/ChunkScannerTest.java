/*
 * Checks the version-specific chunk scanner on hand-built columns in the shared test world. It
 * finds blocks that may hold custom blocks, the note-block column under a location and the air
 * below each column's own top, and it reads anti-xray from the world's Paper settings.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class ChunkScannerTest {
    private static final World world = TestServer.server.getWorld();
    private static final ChunkScanner scanner = ImplementationLoader.load(ChunkScanner.class);

    @Test
    void aChunkScanFindsTheCustomBlockMaterialsTheNoteBlockColumnAndTheAirUnderground() {
        CraftPlayer player = TestServer.join();
        player.addAttachment(TestServer.plugin, "ia.user.block.place.example:ruby_block", true);
        for (int y = 60; y < 70; y++) world.getBlockAt(160, y, 160).setType(Material.STONE);
        world.getBlockAt(161, 70, 161).setType(Material.STONE);
        Block ruby = world.getBlockAt(160, 70, 160);
        ruby.setType(Material.NOTE_BLOCK);
        world.getBlockAt(160, 40, 160).setType(Material.NOTE_BLOCK);
        Block wire = world.getBlockAt(165, 64, 170);
        wire.setType(Material.TRIPWIRE);
        Chunk chunk = ruby.getChunk();

        List<Location> possible = scanner.getAllPossibleCustomBlock(chunk);
        // Three candidates: the two note blocks and the tripwire; the stone does not count.
        assertEquals(3, possible.size());
        assertTrue(possible.contains(wire.getLocation()));
        // The column holds every note block at that x and z from the bottom up, y 40 first, then y
        // 70.
        assertEquals(List.of(world.getBlockAt(160, 40, 160).getLocation(), ruby.getLocation()), scanner.getAllNoteblocksPillar(ruby.getLocation()));

        List<Block> air = scanner.getAllAirBlocksUnderground(chunk, 0, 100);
        // (161,65,161) is air under that column's stone at y 70, so it counts; (160,65,160) is
        // stone, and y 75 lies above the column's top.
        assertTrue(air.contains(world.getBlockAt(161, 65, 161)));
        assertFalse(air.contains(world.getBlockAt(160, 65, 160)));
        assertFalse(air.contains(world.getBlockAt(161, 75, 161)));
    }

    @Test
    void eachColumnIsScannedUpToItsOwnSurface() {
        world.getBlockAt(176, 64, 176).setType(Material.STONE);
        world.getBlockAt(180, 90, 180).setType(Material.STONE);
        world.getBlockAt(178, 40, 178).setType(Material.STONE);

        List<Block> air = scanner.getAllAirBlocksUnderground(world.getBlockAt(176, 64, 176).getChunk(), 0, 100);
        // Column 180 tops out at y 90, so y 85 counts even though column 176 stops at 64; column
        // 178 tops at 40, leaving y 45 above its surface and y 35 below it.
        assertTrue(air.contains(world.getBlockAt(180, 85, 180)));
        assertFalse(air.contains(world.getBlockAt(178, 45, 178)));
        assertTrue(air.contains(world.getBlockAt(178, 35, 178)));
    }

    @Test
    void antiXrayIsReadFromTheWorldsPaperSettings() {
        assertFalse(scanner.hasAntiXrayOn(world));
        ((CraftWorld) world).getHandle().paperConfig().anticheat.antiXray.enabled = true;
        try {
            assertTrue(scanner.hasAntiXrayOn(world));
        } finally {
            ((CraftWorld) world).getHandle().paperConfig().anticheat.antiXray.enabled = false;
        }
    }
}
