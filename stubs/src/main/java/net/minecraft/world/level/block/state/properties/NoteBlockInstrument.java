// Stand-in for the server's NoteBlockInstrument, in the server's order: the base-block instruments are
// tuned by the note, the mob heads above a note block play their own sound, a custom head the sound it names.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

import java.util.Locale;

public enum NoteBlockInstrument {
    HARP, BASEDRUM, SNARE, HAT, BASS, FLUTE, BELL, GUITAR, CHIME, XYLOPHONE, IRON_XYLOPHONE, COW_BELL, DIDGERIDOO,
    BIT, BANJO, PLING, ZOMBIE, SKELETON, CREEPER, DRAGON, WITHER_SKELETON, PIGLIN, CUSTOM_HEAD;

    public boolean isTunable() {
        return ordinal() < ZOMBIE.ordinal();
    }

    public boolean worksAboveNoteBlock() {
        return !isTunable();
    }

    public boolean hasCustomSound() {
        return this == CUSTOM_HEAD;
    }

    /** "block.note_block.<name>". */
    public Holder<SoundEvent> getSoundEvent() {
        // Server mob heads play block.note_block.imitate.<mob> instead.
        return Holder.direct(SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block.note_block." + name().toLowerCase(Locale.ROOT))));
    }
}
