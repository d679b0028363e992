package app.api;

import org.bukkit.Instrument;
import org.jetbrains.annotations.Nullable;

/**
 * Mutable holder. Fields that playNoteblock does not set keep their Java defaults.
 */
public class NoteResult {
    public Instrument instrument;
    public byte note;
    /**
     * The sound of a custom head above the note block, by id.
     */
    public @Nullable String customSound = null;
    /**
     * The server's sound played.
     */
    public Object sound;
    public float pitch;
    public boolean playParticles;
}
