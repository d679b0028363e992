// Stand-in for the Bukkit API's NotePlayEvent: a note block about to play.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class NotePlayEvent extends BlockEvent implements Cancellable {
    public NotePlayEvent(Block block) {
        super(block);
    }
}
