// Stand-in for CraftBukkit's block data: a material's state; note blocks carry their note and instrument.
package org.bukkit.craftbukkit.block.data;

import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.NoteBlock;

public class CraftBlockData implements BlockData {
    private final Material material;

    CraftBlockData(Material material) {
        this.material = material;
    }

    /** The default state of a material. */
    public static CraftBlockData of(Material material) {
        return material == Material.NOTE_BLOCK ? new CraftNoteBlock() : new CraftBlockData(material);
    }

    @Override
    public Material getMaterial() {
        return material;
    }

    static final class CraftNoteBlock extends CraftBlockData implements NoteBlock {
        private Note note = new Note(0);
        private Instrument instrument = Instrument.PIANO;

        CraftNoteBlock() {
            super(Material.NOTE_BLOCK);
        }

        @Override
        public Note getNote() {
            return note;
        }

        @Override
        public void setNote(Note note) {
            this.note = note;
        }

        @Override
        public Instrument getInstrument() {
            return instrument;
        }

        @Override
        public void setInstrument(Instrument instrument) {
            this.instrument = instrument;
        }
    }
}
