/*
 * Tests custom liquid buckets, whose liquid is vanilla water tagged in the block registry with a
 * fluid id and placed in a datapack biome. A datapack with one biome file per liquid is checked in
 * the world folder. empty clicks a bucket onto stone and returns the block above, which the later
 * asserts inspect. Placing records the biome it replaced; the liquid's biome stays while any of
 * its blocks remain, and filling the last block back into a bucket restores the old biome. Each
 * test uses its own x range in the shared WORLD and removes its player at the end.
 */
package app.api;

import com.google.gson.JsonObject;

import dev.lone.itemsadder.TestServer;

import net.minecraft.network.protocol.game.ClientboundChunksBiomesPacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;

import org.apache.commons.io.FileUtils;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Levelled;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class FluidBucketTest {
    static final World WORLD = TestServer.server.getWorld();

    /**
     * Raises the event on the server and reports whether a listener cancelled it.
     */
    static boolean cancelled(Event event) {
        TestServer.server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    /** The player right-clicks the top of stone at x and z with the bucket; returns the block above. */
    static Block empty(CraftPlayer player, int x, int z, ItemStack bucket) {
        // Stone at y 64; the click on its top must be cancelled because the plugin places the
        // liquid itself, two ticks later.
        Block ground = WORLD.getBlockAt(x, 64, z);
        ground.setType(Material.STONE);
        player.getInventory().setItemInMainHand(bucket);
        assertTrue(cancelled(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, bucket, ground, BlockFace.UP, EquipmentSlot.HAND)));
        TestServer.server.tick(2);
        return ground.getRelative(BlockFace.UP);
    }

    static CustomBlockRegistry registry(Block block) {
        return CustomContentApi.getInstance().getBlockRegistry(block);
    }

    @Test
    void theStartWritesEachLiquidsBiomeDatapackWithItsColour() throws IOException {
        // Each liquid gets a biome JSON file inside the datapack folder of the world.
        File biome = new File(WORLD.getWorldFolder(), "datapacks/ia_example/data/example/worldgen/biome/red_water.json");
        JsonObject json = CustomContentApi.gson.fromJson(FileUtils.readFileToString(biome, StandardCharsets.UTF_8), JsonObject.class);
        // The colour is stored as a plain integer under effects.water_color.
        assertEquals(16711680, json.getAsJsonObject("effects").get("water_color").getAsInt());
        assertTrue(new File(WORLD.getWorldFolder(), "datapacks/ia_example/pack.mcmeta").isFile());
    }

    @Test
    void aLiquidIsPlacedInItsBiomeFlowsAndFillsBackIntoItsBucket() {
        CraftPlayer player = TestServer.join();
        // A stack of two, so using one leaves a count of 1 and an empty bucket is given as well.
        ItemStack buckets = CustomBlockPlacingTest.stack("example:red_water_bucket", 2);
        Block source = empty(player, 400, 30, buckets);

        assertEquals(Material.WATER, source.getType());
        assertEquals("example:red_water", registry(source).getFluid(source));
        // The replaced biome is kept per block; the handler names the datapack biome while Bukkit
        // only sees Biome.CUSTOM.
        assertEquals("minecraft:plains", registry(source).getPreviousBiome(source));
        assertEquals("example:red_water", DatapackBiomes.getHandler().getBiomeName(source));
        assertEquals(Biome.CUSTOM, source.getBiome());
        assertEquals(1, buckets.getAmount());
        assertTrue(player.getInventory().first(new ItemStack(Material.BUCKET)) >= 0);
        // The biome change reaches the client as a chunk-biomes packet.
        assertTrue(TestServer.sent(player).stream().anyMatch(ClientboundChunksBiomesPacket.class::isInstance));

        Block flowed = source.getRelative(BlockFace.EAST);
        // Flow is cancelled, yet the next block becomes water of level 1 tagged with the same
        // liquid, so the listener places it.
        assertTrue(cancelled(new BlockFromToEvent(source, flowed)));
        assertEquals(1, ((Levelled) flowed.getBlockData()).getLevel());
        assertEquals("example:red_water", registry(flowed).getFluid(flowed));
        // Pushing the liquid with a piston, filling a glass bottle from it and drinking the bucket
        // are all refused.
        assertTrue(cancelled(new BlockPistonExtendEvent(source.getRelative(BlockFace.WEST), List.of(source))));
        assertTrue(cancelled(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, new ItemStack(Material.GLASS_BOTTLE),
                source.getRelative(BlockFace.DOWN), BlockFace.UP, EquipmentSlot.HAND)));
        assertTrue(cancelled(new PlayerItemConsumeEvent(player, buckets, EquipmentSlot.HAND)));

        // The flowed block is filled before the source, so the source is the last liquid block
        // left.
        for (Block block : new Block[]{flowed, source}) {
            PlayerBucketFillEvent fill = new PlayerBucketFillEvent(player, block, Material.BUCKET, new ItemStack(Material.WATER_BUCKET), EquipmentSlot.HAND);
            cancelled(fill);
            // Filling gives back the custom bucket, not plain water, and clears the block's fluid
            // id.
            assertEquals("example:red_water_bucket", CustomItemBehavior.getNamespacedId(fill.getItemStack()));
            assertNull(registry(block).getFluid(block));
        }
        // The last liquid block gone, its section's biome is the one it replaced.
        assertEquals("minecraft:plains", DatapackBiomes.getHandler().getBiomeName(source));

        // The refresh resends the whole chunk, so the newest packet is a chunk-with-light packet.
        DatapackBiomes.getHandler().refreshChunk(source.getChunk(), player);
        assertTrue(TestServer.sent(player).get(TestServer.sent(player).size() - 1) instanceof ClientboundLevelChunkWithLightPacket);
        TestServer.server.removePlayer(player);
    }

    @Test
    void anotherLiquidNearbyOrNoBuildRightsPlaceNothing() {
        CraftPlayer player = TestServer.join();
        // Red liquid four blocks away, at x 430, makes green at x 434 refused with a message; the
        // block stays air and the bucket is kept.
        empty(player, 430, 30, CustomBlockPlacingTest.stack("example:red_water_bucket", 1));
        ItemStack green = CustomBlockPlacingTest.stack("example:green_water_bucket", 1);
        Block refused = empty(player, 434, 30, green);

        assertTrue(refused.getType().isAir());
        assertNull(registry(refused).getFluid(refused));
        assertEquals(1, green.getAmount());
        assertEquals("Another liquid is already in this area.", player.getReceivedMessages().get(player.getReceivedMessages().size() - 1));

        // Cancels every block placement, standing in for a protection plugin.
        Listener protection = new Listener() {
            @EventHandler
            void onPlace(BlockPlaceEvent event) {
                event.setCancelled(true);
            }
        };
        TestServer.server.getPluginManager().registerEvents(protection, TestServer.plugin);
        // The listener is unregistered in finally, so later tests can still place blocks even if
        // an assert fails.
        try {
            ItemStack red = CustomBlockPlacingTest.stack("example:red_water_bucket", 1);
            Block protectedBlock = WORLD.getBlockAt(600, 65, 30);
            player.getInventory().setItemInMainHand(red);
            cancelled(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, red, protectedBlock.getRelative(BlockFace.DOWN), BlockFace.UP, EquipmentSlot.HAND));
            TestServer.server.tick(2);
            // A cancelled placement places no liquid and keeps the bucket.
            assertTrue(protectedBlock.getType().isAir());
            assertEquals(1, red.getAmount());
        } finally {
            HandlerList.unregisterAll(protection);
        }
        TestServer.server.removePlayer(player);
    }
}
