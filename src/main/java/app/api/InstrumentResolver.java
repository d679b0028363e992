/*
 * Maps the type of the block below a note block to an instrument, first by name patterns for
 * material families and then by single materials. The name checks run before the switch, so a
 * material matched by a pattern never reaches its case. Anything left over plays the piano.
 */
package app.api;

import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * The instrument a note block plays, from the block under it.
 */
public final class InstrumentResolver {
    private InstrumentResolver() {}

    public static Instrument getInstrument(Block block) {
        Material type = block.getType();
        String name = type.name();
        // Suffix matches cover every wood variant at once, e.g. OAK_LOG or CRIMSON_STEM.
        if (name.endsWith("_LOG") || name.endsWith("_PLANKS") || name.endsWith("_STEM") || name.endsWith("_FENCE")) return Instrument.BASS_GUITAR;
        if (name.endsWith("_WOOL")) return Instrument.GUITAR;
        // Any material whose name contains GLASS, panes included.
        if (name.contains("GLASS") || type == Material.SEA_LANTERN) return Instrument.STICKS;
        if (name.endsWith("SAND") || name.endsWith("GRAVEL") || name.contains("CONCRETE_POWDER")) return Instrument.SNARE_DRUM;
        return switch (type) {
            case GOLD_BLOCK -> Instrument.BELL;
            case CLAY -> Instrument.FLUTE;
            case PACKED_ICE -> Instrument.CHIME;
            case BONE_BLOCK -> Instrument.XYLOPHONE;
            case IRON_BLOCK -> Instrument.IRON_XYLOPHONE;
            case SOUL_SAND -> Instrument.COW_BELL;
            case PUMPKIN -> Instrument.DIDGERIDOO;
            case EMERALD_BLOCK -> Instrument.BIT;
            case HAY_BLOCK -> Instrument.BANJO;
            case GLOWSTONE -> Instrument.PLING;
            case STONE, NETHERRACK, OBSIDIAN, COBBLESTONE, BRICKS -> Instrument.BASS_DRUM;
            // Every other material, air included, gives the piano.
            default -> Instrument.PIANO;
        };
    }
}
