/*
 * Fires Bukkit events at a chorus plant that is really a custom block and at a plain chorus plant,
 * and checks that only the custom one is guarded: fruit drops, arrows, water buckets and water
 * clicks are blocked there while the vanilla plant is left alone. It also checks that breaking the
 * custom plant clears it and its tracking, and that placing a chorus plant gives it every
 * connection.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.entity.CraftArrow;
import org.bukkit.craftbukkit.entity.CraftItem;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class ChorusListenerTest {
    /**
     * Calls the event through the plugin manager so every registered listener sees it, then
     * reports whether one cancelled it.
     */
    static boolean cancelled(Event event) {
        TestServer.server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    @Test
    void aChorusPlantCustomBlockKeepsOffFruitProjectilesBucketsAndWater() {
        CraftPlayer player = TestServer.join();
        Block plant = CustomBlockPlacingTest.placeOnStone(player, 100, CustomBlockPlacingTest.stack("example:ruby_plant", 1));
        assertEquals(Material.CHORUS_PLANT, plant.getType());
        Block vanilla = TestServer.server.getWorld().getBlockAt(102, 65, 40);
        vanilla.setType(Material.CHORUS_PLANT);

        // The fruit spawns inside the custom plant's block, offset to its middle, so it is matched
        // to that plant; the same drop at the vanilla plant goes through.
        assertTrue(cancelled(new ItemSpawnEvent(new CraftItem(plant.getLocation().add(0.5, 0.2, 0.5), new ItemStack(Material.CHORUS_FRUIT)))));
        assertFalse(cancelled(new ItemSpawnEvent(new CraftItem(vanilla.getLocation(), new ItemStack(Material.CHORUS_FRUIT)))));
        CraftArrow arrow = new CraftArrow(plant.getLocation(), new ItemStack(Material.ARROW));
        // Only the arrow's removal is checked here, not whether the hit was cancelled.
        cancelled(new ProjectileHitEvent(arrow, plant));
        assertFalse(arrow.isValid());
        ItemStack water = new ItemStack(Material.WATER_BUCKET);
        assertTrue(cancelled(new PlayerBucketEmptyEvent(player, plant.getRelative(BlockFace.UP), plant, Material.WATER_BUCKET, water, EquipmentSlot.HAND)));
        assertFalse(cancelled(new PlayerBucketEmptyEvent(player, vanilla.getRelative(BlockFace.UP), vanilla, Material.WATER_BUCKET, water, EquipmentSlot.HAND)));
        assertTrue(cancelled(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, water, plant, BlockFace.UP, EquipmentSlot.HAND)));

        // The break is cancelled yet the block ends as air, and the plant leaves both the chorus
        // tracking set and the custom-block lookup.
        assertTrue(cancelled(new BlockBreakEvent(plant, player)));
        assertEquals(Material.AIR, plant.getType());
        assertFalse(CustomContentApi.getInstance().chorusBlocks.contains(plant));
        assertFalse(CustomContentApi.isCustomBlock(plant));
        // Removing the player keeps it out of later tests.
        TestServer.server.removePlayer(player);
    }

    @Test
    void aPlacedChorusPlantTakesTheFullyConnectedShape() {
        CraftPlayer player = TestServer.join();
        Block block = TestServer.server.getWorld().getBlockAt(104, 65, 40);
        block.setBlockData(Bukkit.createBlockData("chorus_plant[up=true,down=true]"));

        cancelled(new BlockPlaceEvent(block, new ItemStack(Material.CHORUS_PLANT), player, EquipmentSlot.HAND));
        // The plant started with only up and down; after the place event all six faces are
        // connected.
        assertEquals(Bukkit.createBlockData("chorus_plant[down=true,east=true,north=true,south=true,up=true,west=true]"), block.getBlockData());
        TestServer.server.removePlayer(player);
    }
}
