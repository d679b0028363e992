/*
 * Tests the jukebox listener with custom music discs. A right-click inserts the disc, sends its
 * sound and an action-bar title, and records the sound in the block registry. Clicking
 * empty-handed stops the sound and drops the disc. Breaking the block, a hopper moving an item in,
 * or the block being replaced must also drop the disc, while vanilla discs and plain items are
 * ignored. The helpers send events straight to the plugin manager and read back the packets that
 * TestServer recorded for the player.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Jukebox;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class JukeboxListenerTest {
    /**
     * Every call site passes a different even x from 0 to 10, so jukeboxes from separate tests
     * never share a block.
     */
    static Block jukebox(int x) {
        Block block = TestServer.server.getWorld().getBlockAt(x, 64, 60);
        block.setType(Material.JUKEBOX);
        return block;
    }

    static void call(Event event) {
        TestServer.server.getPluginManager().callEvent(event);
    }

    /**
     * The item is both put in the main hand and passed to the event. A null item stands for an
     * empty-handed click, as in the eject step.
     */
    static void click(CraftPlayer player, Block block, ItemStack item) {
        player.getInventory().setItemInMainHand(item);
        call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, item, block, BlockFace.UP, EquipmentSlot.HAND));
    }

    /**
     * The registry returns null when nothing is playing, which the assertions below rely on.
     */
    static String sound(Block block) {
        return CustomContentApi.getInstance().getBlockRegistry(block).getJukeboxSound(block);
    }

    /** The id of the disc dropped at the block, if any. */
    static String droppedAt(Block block) {
        // The first item entity standing in the block is returned, so each jukebox must be kept to
        // a single drop.
        for (Entity entity : TestServer.server.getWorld().getEntities()) {
            if (entity instanceof Item item && entity.getLocation().getBlock().equals(block)) {
                return CustomItemBehavior.getNamespacedId(item.getItemStack());
            }
        }
        return null;
    }

    /**
     * Walks every packet sent to the player in order and keeps the last one of the type. It
     * returns null if there is none, which is how the pass-over test checks that no sound was
     * sent.
     */
    static <T> T last(CraftPlayer player, Class<T> type) {
        T found = null;
        for (Packet<?> packet : TestServer.sent(player)) {
            if (type.isInstance(packet)) found = type.cast(packet);
        }
        return found;
    }

    @Test
    void aCustomDiscPlaysItsSoundAndShowsItsNameUntilClickedOut() {
        CraftPlayer player = TestServer.join();
        Block block = jukebox(0);
        ItemStack discs = CustomContentApi.getInstance().getItemStack("example:emerald_disc");
        // Two discs are held so the test can see exactly one being taken into the jukebox (2
        // becomes 1).
        discs.setAmount(2);

        click(player, block, discs);
        assertEquals("example:emerald_song", last(player, ClientboundSoundPacket.class).sound().value().getLocation().toString());
        assertEquals("Now playing: \u00a7aEmerald Song", last(player, ClientboundSetActionBarTextPacket.class).text().getString());
        assertEquals("example:emerald_song", sound(block));
        assertEquals(1, discs.getAmount());
        // The busy flag is set by the click and must clear after one tick.
        assertTrue(CustomContentApi.getInstance().jukeboxListener.isUsingJukebox(player));
        TestServer.server.tick(1);
        assertFalse(CustomContentApi.getInstance().jukeboxListener.isUsingJukebox(player));

        // Clicking empty-handed should send a stop for the same sound id, drop the disc at the
        // block and clear the registry entry.
        click(player, block, null);
        assertEquals("example:emerald_song", last(player, ClientboundStopSoundPacket.class).name().toString());
        assertEquals("example:emerald_disc", droppedAt(block));
        assertNull(sound(block));
        TestServer.server.removePlayer(player);
    }

    @Test
    void breakingTheJukeboxAHopperOrItsVanishingDropsTheDisc() {
        CraftPlayer player = TestServer.join();
        Block broken = jukebox(2);
        Block fed = jukebox(4);
        Block vanished = jukebox(6);
        for (Block block : new Block[]{broken, fed, vanished}) {
            // A new disc stack is fetched for each jukebox because insertion takes one item from
            // the stack.
            click(player, block, CustomContentApi.getInstance().getItemStack("example:ruby_disc"));
            assertEquals("example:ruby_song", sound(block));
        }

        call(new BlockBreakEvent(broken, player));
        // A vanilla disc moved into the jukebox's inventory from a null source acts as the hopper
        // case. The custom disc already inside must still drop.
        call(new InventoryMoveItemEvent(null, new ItemStack(Material.MUSIC_DISC_CAT), ((Jukebox) fed.getState()).getInventory()));
        // No event is fired for the replaced jukebox. All three checks come after 21 ticks, which
        // gives it time to drop its disc before the assertions.
        vanished.setType(Material.STONE);
        TestServer.server.tick(21);

        for (Block block : new Block[]{broken, fed, vanished}) {
            assertEquals("example:ruby_disc", droppedAt(block));
            assertNull(sound(block));
        }
        TestServer.server.removePlayer(player);
    }

    @Test
    void aVanillaDiscOrAPlainItemIsPassedOver() {
        CraftPlayer player = TestServer.join();
        Block playing = jukebox(8);
        ((Jukebox) playing.getState()).getInventory().setItem(0, new ItemStack(Material.MUSIC_DISC_CAT));
        Block empty = jukebox(10);

        click(player, playing, CustomContentApi.getInstance().getItemStack("example:ruby_disc"));
        click(player, empty, new ItemStack(Material.PAPER));

        assertNull(sound(playing));
        assertNull(sound(empty));
        // No sound packet at all may have been sent to the player by either click.
        assertNull(last(player, ClientboundSoundPacket.class));
        TestServer.server.removePlayer(player);
    }
}
