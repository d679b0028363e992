package app.api;

import org.bukkit.Instrument;
import org.jetbrains.annotations.Nullable;

/**
 * Mutable holder. Fields that playNoteblock does not set keep their Java defaults.
 */
public class NoteResult {
    public Instrument instrument;
    public byte noteId;
    public @Nullable String name = null;
    public Object data;
    public float volume;
    public boolean enabled;
}
