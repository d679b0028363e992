package dev.lone.itemsadder.api.Events;

import org.bukkit.event.Event;

/**
 * Fired by the plug-in once its content (the item config) has loaded.
 */
public class ItemsAdderLoadDataEvent extends Event {
}
