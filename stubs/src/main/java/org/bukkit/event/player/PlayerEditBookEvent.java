// Stand-in for the Bukkit API's PlayerEditBookEvent: the book's new pages, which listeners may change.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.meta.BookMeta;

public class PlayerEditBookEvent extends PlayerEvent implements Cancellable {
    private BookMeta newBookMeta;

    public PlayerEditBookEvent(Player who, BookMeta newBookMeta) {
        super(who);
        this.newBookMeta = newBookMeta;
    }

    public BookMeta getNewBookMeta() {
        // Same object; Bukkit returns a copy.
        return newBookMeta;
    }

    public void setNewBookMeta(BookMeta newBookMeta) {
        this.newBookMeta = newBookMeta;
    }
}
