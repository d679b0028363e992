/*
 * Checks placing custom blocks by right-clicking the top of a stone block: the block appears in
 * its configured state and one item leaves the stack, while a missing permission, a protection
 * listener that cancels the place, or a vanilla item places nothing. placeOnStone fires a
 * PlayerInteractEvent directly, so any placement comes from the plugin's interact handling and not
 * from the server's own item use.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

@ExtendWith(TestServer.class)
class CustomBlockPlacingTest {
    /**
     * Fetches a custom stack by its full namespaced id and sets its amount; an unknown id would
     * leave nothing to set the amount on.
     */
    static ItemStack stack(String id, int amount) {
        ItemStack stack = CustomContentApi.getInstance().getItemStack(id);
        stack.setAmount(amount);
        return stack;
    }

    /** The player right-clicks the top of a stone block at x with the stack; returns the block above. */
    static Block placeOnStone(CraftPlayer player, int x, ItemStack stack) {
        // Callers pass their own x at y 64, z 40, so placements within one test don't land on each
        // other.
        Block ground = TestServer.server.getWorld().getBlockAt(x, 64, 40);
        ground.setType(Material.STONE);
        player.getInventory().setItemInMainHand(stack);
        TestServer.server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, stack, ground, BlockFace.UP, EquipmentSlot.HAND));
        return ground.getRelative(BlockFace.UP);
    }

    @Test
    void rightClickPlacesEachBlockInItsStateAndTakesOne() {
        CraftPlayer player = TestServer.join();
        // The node has the form ia.user.block.place.<namespace:id>, granted here for ruby_block
        // only.
        player.addAttachment(TestServer.plugin, "ia.user.block.place.example:ruby_block", true);
        ItemStack rubies = stack("example:ruby_block", 2);
        Block ruby = placeOnStone(player, 0, rubies);
        Block wire = placeOnStone(player, 1, stack("example:ruby_wire", 1));

        // The ruby block is a note block whose state encodes it: banjo instrument, note 3.
        NoteBlock state = (NoteBlock) ruby.getBlockData();
        assertEquals(Instrument.BANJO, state.getInstrument());
        assertEquals(3, state.getNote().getId());
        // Two rubies minus one placed leaves 1.
        assertEquals(1, rubies.getAmount());
        assertEquals(Material.TRIPWIRE, wire.getType());
        // The registry fetched for the ruby block also resolves the wire's id.
        CustomBlockRegistry registry = CustomContentApi.getInstance().getBlockRegistry(ruby);
        assertEquals("example:ruby_block", registry.getId(ruby));
        assertEquals("example:ruby_wire", registry.getId(wire));
        assertTrue(CustomContentApi.isCustomBlock(wire));
    }

    @Test
    void noPlaceNodeNoBuildRightsOrAVanillaItemPlaceNothing() {
        CraftPlayer player = TestServer.join();
        ItemStack rubies = stack("example:ruby_block", 2);
        // Without the place node nothing is placed and exactly one "No permission." message is
        // sent.
        assertTrue(placeOnStone(player, 2, rubies).getType().isAir());
        assertEquals(List.of("No permission."), player.getReceivedMessages());

        // This listener cancels every BlockPlaceEvent, as a protection plugin would, and the wire
        // must then stay unplaced.
        Listener protection = new Listener() {
            @EventHandler
            void onPlace(BlockPlaceEvent event) {
                event.setCancelled(true);
            }
        };
        TestServer.server.getPluginManager().registerEvents(protection, TestServer.plugin);
        try {
            assertTrue(placeOnStone(player, 3, stack("example:ruby_wire", 1)).getType().isAir());
        } finally {
            // Unregistered in finally, so later placements in this and other tests aren't
            // cancelled.
            HandlerList.unregisterAll(protection);
        }

        Block vanilla = placeOnStone(player, 4, new ItemStack(Material.PAPER));
        assertTrue(vanilla.getType().isAir());
        assertFalse(CustomContentApi.isCustomBlock(vanilla));
        // The ruby stack still holds 2, since its only placement attempt failed.
        assertEquals(2, rubies.getAmount());
    }
}
