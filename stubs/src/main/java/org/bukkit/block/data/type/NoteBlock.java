// Stand-in for the Bukkit API's NoteBlock block data.
package org.bukkit.block.data.type;

import org.bukkit.Instrument;
import org.bukkit.Note;
import org.bukkit.block.data.BlockData;

public interface NoteBlock extends BlockData {
    Note getNote();

    void setNote(Note note);

    Instrument getInstrument();

    void setInstrument(Instrument instrument);
}
