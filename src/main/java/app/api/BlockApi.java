/*
 * Declares the block queries that the rest of the code asks of a loaded implementation. Its
 * default methods play a note block's sound and particles to nearby players and resolve
 * instruments from the block underneath.
 */
package app.api;

import java.util.HashMap;

import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public interface BlockApi {

    Class getMaterialClass();

    boolean isCategory(Block bukkitBlock, final BlockCategory category);

    boolean isRainingOn(Block bukkitBlock);

    boolean isTileEntity(Material material);

    boolean isTileEntity(Block bukkitBlock);

    boolean isReplaceable(Block bukkitBlock);

    boolean isLiquid(Block bukkitBlock);

    boolean isOnAir(Block bukkitBlock);

    int getHighestBlockYAt(Chunk chunk, int x, int z, HeightMap heightMap);

    /**
     * As an interface field this is implicitly public, static and final, so every implementation
     * shares one map. Only the reference is final, so its entries can still change.
     */
    HashMap<Material, Integer> materialIds = new HashMap<>();

    void initLookup(final BlockUtil blockUtil);

    int getInternalId(Material material);

    default Instrument getInstrumentByBlockType(Block block) {
        return InstrumentResolver.getInstrument(block);
    }

    @Nullable
    default NoteResult playNoteblock(Block block) {
        Location eyeLocation = PlayerTracker.getParticleLocation(block);

        // The instrument comes straight from InstrumentResolver for the block below, so overriding
        // getInstrumentByBlockType does not change what this default plays.
        Instrument instrument = InstrumentResolver.getInstrument(block.getRelative(BlockFace.DOWN));
        Location loc = block.getLocation();
        // The block must be a note block, because other block data fails this cast.
        Note note = ((NoteBlock)block.getBlockData()).getNote();

        // Each player within radius 48 of the block hears the note and sees one note particle at
        // the particle location.
        for (Player nearbyPlayer : PlayerTracker.getNearbyPlayers(loc, 48)) {
            nearbyPlayer.playNote(loc, instrument, note);
            nearbyPlayer.spawnParticle(Particle.NOTE, eyeLocation, 1);
        }

        NoteResult noteResult = new NoteResult();
        noteResult.instrument = instrument;
        noteResult.note = note.getId();
        return noteResult;
    }

    @Nullable
    NoteResult playNoteblock(Block block, byte requiredNoteId);

    default Instrument getInstrumentForNoteblock(Block noteBlock) {
        return getInstrumentByBlockType(noteBlock.getRelative(BlockFace.DOWN));
    }

    boolean isReplaceablePlant(Material mat);

    void fixAxeInstantMiningCustomBlocks();
}
