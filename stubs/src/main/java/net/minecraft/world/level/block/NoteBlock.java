// Stand-in for the server's NoteBlock: its instrument, note and powered properties.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

public class NoteBlock extends Block {
    public static final EnumProperty<NoteBlockInstrument> INSTRUMENT = EnumProperty.create("instrument", NoteBlockInstrument.class);
    public static final IntegerProperty NOTE = IntegerProperty.create("note", 0, 24);
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");

    NoteBlock() {
        super("note_block", SoundType.WOOD, INSTRUMENT, NOTE, POWERED);
    }

    /** Note 12 plays at pitch 1; each note is a semitone. */
    public static float getPitchFromNote(int note) {
        return (float) Math.pow(2.0, (note - 12) / 12.0);
    }
}
