// Stand-in for the Bukkit API's BroadcastMessageEvent: a message to every player, as legacy text and, as
// Paper hands it out, as a component.
package org.bukkit.event.server;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class BroadcastMessageEvent extends Event implements Cancellable {
    private String message;

    public BroadcastMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Component message() {
        return LegacyComponentSerializer.legacySection().deserialize(message);
    }

    public void message(Component message) {
        this.message = LegacyComponentSerializer.legacySection().serialize(message);
    }
}
