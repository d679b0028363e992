/*
 * Checks how the block provider plays note blocks and how the plug-in's listeners treat custom and
 * vanilla note blocks, on the shared test world at y=64, z=50. The tests use separate x columns,
 * so a block placed by one test is never under or above another test's block. noteBlock sets a
 * vanilla note block holding a given note. Each test then reads the provider's NoteResult, the
 * last packet recorded for a joined player, or whether a fired event ended up cancelled.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.NotePlayEvent;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class NoteBlockTest {
    /**
     * Read once, when the class is initialized, so every test works in the same world.
     */
    private static final World world = TestServer.server.getWorld();

    /**
     * Places a vanilla note block at (x, 64, 50) with the given note, which must be in the range
     * Note accepts (0 to 24).
     */
    private static Block noteBlock(int x, int note) {
        Block block = world.getBlockAt(x, 64, 50);
        NoteBlock data = (NoteBlock) org.bukkit.Bukkit.createBlockData(Material.NOTE_BLOCK);
        data.setNote(new Note(note));
        // The false skips physics, so neighbouring blocks are not updated while the block is set
        // up.
        block.setBlockData(data, false);
        return block;
    }

    @Test
    void aNoteBlockPlaysTheInstrumentOfTheBlockBelowAtItsNote() {
        // The player joins first, so the sound packet sent during the play is recorded for them.
        CraftPlayer player = TestServer.join();
        Block block = noteBlock(0, 12);
        // Stone under the block selects the bass drum. Note 12 gives pitch 2^((12-12)/12) = 1.0,
        // which the next assertions expect.
        block.getRelative(BlockFace.DOWN).setType(Material.STONE);

        NoteResult result = BlockUtil.getProvider().playNoteblock(block);
        assertEquals(Instrument.BASS_DRUM, result.instrument);
        assertEquals(12, result.note);
        assertEquals(1.0f, result.pitch);
        assertTrue(result.playParticles);
        // The sound is expected to be the most recent packet sent to the player.
        ClientboundSoundPacket sound = (ClientboundSoundPacket) TestServer.sent(player).getLast();
        assertEquals("minecraft:block.note_block.basedrum", sound.sound().value().getLocation().toString());
        assertEquals(Instrument.BASS_DRUM, BlockUtil.getProvider().getInstrumentForNoteblock(block));
    }

    @Test
    void aHeadAboveWithASoundPlaysThatSoundWithoutParticles() {
        Block block = noteBlock(2, 0);
        Block head = block.getRelative(BlockFace.UP);
        head.setType(Material.PLAYER_HEAD);
        BlockPos headPos = new BlockPos(head.getX(), head.getY(), head.getZ());
        // IMMEDIATE makes the chunk create the skull's block entity if it does not exist yet, so
        // the cast has an entity to work on.
        SkullBlockEntity skull = (SkullBlockEntity) ((CraftWorld) world).getHandle().getChunkAt(headPos).getBlockEntity(headPos, LevelChunk.EntityCreationType.IMMEDIATE);
        // The sound is set directly on the native block entity, the same way a head placed in game
        // would carry a note block sound.
        skull.setNoteBlockSound(ResourceLocation.parse("example:ruby_song"));

        NoteResult result = BlockUtil.getProvider().playNoteblock(block);
        assertEquals("example:ruby_song", result.customSound);
        assertEquals(Instrument.CUSTOM_HEAD, result.instrument);
        assertFalse(result.playParticles);
    }

    @Test
    void aCustomNoteBlockKeepsItsStateAndPlaysItsOwnInstrumentWhileAVanillaOneIsLeftToTheServer() {
        CraftPlayer player = TestServer.join();
        Block block = world.getBlockAt(4, 64, 50);
        // The custom block is placed with the stone under it. A vanilla block would play the bass
        // drum there, so the banjo sound checked below can only come from the custom block's own
        // instrument.
        CustomContentApi.getInstance().getCustomBlock("example:ruby_block").place(block, false);
        block.getRelative(BlockFace.DOWN).setType(Material.STONE);

        BlockPhysicsEvent update = new BlockPhysicsEvent(block);
        // Cancelling the physics update keeps the server from rewriting the block state that marks
        // this as the custom block.
        Bukkit.getPluginManager().callEvent(update);
        assertTrue(update.isCancelled());
        NotePlayEvent play = new NotePlayEvent(block);
        Bukkit.getPluginManager().callEvent(play);
        // The play event is cancelled because the plug-in plays the sound itself, as the packet
        // check below shows.
        assertTrue(play.isCancelled());
        ClientboundSoundPacket sound = (ClientboundSoundPacket) TestServer.sent(player).getLast();
        assertEquals("minecraft:block.note_block.banjo", sound.sound().value().getLocation().toString());

        // A plain note block at x=6 must reach the server untouched, with the event not cancelled.
        NotePlayEvent vanilla = new NotePlayEvent(noteBlock(6, 0));
        Bukkit.getPluginManager().callEvent(vanilla);
        assertFalse(vanilla.isCancelled());
    }

    @Test
    void aCreativeBreakOfACustomNoteBlockLeavesItsSpotToAVanillaOne() {
        CraftPlayer player = TestServer.join();
        player.setGameMode(GameMode.CREATIVE);
        Block block = world.getBlockAt(8, 64, 50);
        CustomContentApi.getInstance().getCustomBlock("example:ruby_block").place(block, false);
        // The break is fired as an event only; the event does not remove the block, so the next
        // lines clear it by hand.
        BlockBreakEvent creative = new BlockBreakEvent(block, player);
        Bukkit.getPluginManager().callEvent(creative);
        assertFalse(creative.isCancelled());
        block.setType(Material.AIR);
        // After clearing, the spot must no longer count as custom. A vanilla block placed at the
        // same x=8 then plays normally, which shows no custom state is left at that spot.
        assertFalse(CustomContentApi.isCustomBlock(block));

        NotePlayEvent vanilla = new NotePlayEvent(noteBlock(8, 0));
        Bukkit.getPluginManager().callEvent(vanilla);
        assertFalse(vanilla.isCancelled());
    }
}
