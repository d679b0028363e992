/*
 * Checks that custom sapling items are placed through the usual block-place path and respect
 * cancellation, and that TreeGenerator grows trees through the plug-in's block setter. The
 * placement checks use helpers from CustomBlockPlacingTest that place on stone at a given x. The
 * tree checks use separate x columns at z=20, each with its own ground block.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.TreeType;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class SaplingTreeTest {
    static final World WORLD = TestServer.server.getWorld();

    @Test
    void aSaplingPlacesItsBlockWhereThePlayerMayBuild() {
        CraftPlayer player = TestServer.join();
        ItemStack saplings = CustomBlockPlacingTest.stack("example:ruby_sapling", 3);
        // One sapling is placed from the stack of 3.
        Block placed = CustomBlockPlacingTest.placeOnStone(player, 300, saplings);
        assertEquals("example:ruby_sapling_block", CustomContentApi.getInstance().getBlockRegistry(placed).getId(placed));
        // The placed block is stored as TRIPWIRE in the world but is registered as the sapling
        // block, and the stack goes down from 3 to 2.
        assertEquals(Material.TRIPWIRE, placed.getType());
        assertEquals(2, saplings.getAmount());

        // Cancelling every place event acts as a region protection that refuses the build.
        Listener protection = new Listener() {
            @EventHandler
            void onPlace(BlockPlaceEvent event) {
                event.setCancelled(true);
            }
        };
        TestServer.server.getPluginManager().registerEvents(protection, TestServer.plugin);
        try {
            assertTrue(CustomBlockPlacingTest.placeOnStone(player, 302, saplings).getType().isAir());
        } finally {
            HandlerList.unregisterAll(protection);
        }
        // A refused placement leaves the spot as air and uses no sapling, so the count stays at 2.
        assertEquals(2, saplings.getAmount());
        TestServer.server.removePlayer(player);
    }

    @Test
    void aTreeGrowsThroughTheBlockSetterAndLeavesTheGroundAsItWas() {
        TreeGenerator trees = ImplementationLoader.load(TreeGenerator.class);
        WORLD.getBlockAt(310, 64, 20).setType(Material.STONE);
        WORLD.getBlockAt(320, 64, 20).setType(Material.OAK_LEAVES);

        // Grows a birch on stone. The last argument is false, so the tree starts at the given
        // y=65.
        assertTrue(trees.generateTree(new Location(WORLD, 310, 65, 20), TreeType.BIRCH, BlockHelper.getBlockNms(), false));
        // The ground under the tree must be left as it was, and the trunk then fills y=65 to 68.
        assertEquals(Material.STONE, WORLD.getBlockAt(310, 64, 20).getType());
        for (int y = 65; y < 69; y++) assertEquals(Material.BIRCH_LOG, WORLD.getBlockAt(310, y, 20).getType());
        assertEquals(Material.BIRCH_LEAVES, WORLD.getBlockAt(311, 69, 20).getType());

        // On a leaves block the generation fails and places nothing at the spot.
        assertFalse(trees.generateTree(new Location(WORLD, 320, 65, 20), TreeType.TREE, BlockHelper.getBlockNms(), false));
        assertTrue(WORLD.getBlockAt(320, 65, 20).getType().isAir());

        // Placed on its column's surface: the grass on the stone.
        WORLD.getBlockAt(330, 64, 20).setType(Material.STONE);
        WORLD.getBlockAt(330, 65, 20).setType(Material.SHORT_GRASS);
        // Although the call asks for y=90, with true the tree starts at y=65, where the grass was,
        // and the grass is replaced by the first log.
        assertTrue(trees.generateTree(new Location(WORLD, 330, 90, 20), TreeType.BIRCH, BlockHelper.getBlockNms(), true));
        assertEquals(Material.BIRCH_LOG, WORLD.getBlockAt(330, 65, 20).getType());
    }
}
