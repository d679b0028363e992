// Stand-in for the Bukkit API's Note: a note block's pitch, 0 to 24.
package org.bukkit;

public class Note {
    private final byte note;

    public Note(int note) {
        // No range check, unlike Bukkit, which throws outside 0 to 24.
        this.note = (byte) note;
    }

    public byte getId() {
        return note;
    }
}
