package app.api;

import dev.lone.itemsadder.TestServer;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

import java.util.ArrayList;
import java.util.List;

/**
 * Records every trigger of the loaded items, by adding an action to each, and fires events as the
 * server does.
 */
final class ItemEvents {
    /**
     * Shared by every test. Each fire clears it, so it only ever holds the triggers of the latest
     * event.
     */
    static final List<String> fired = new ArrayList<>();

    static {
        // Runs once, on first use of this class, so only items loaded by then record their
        // triggers.
        for (CustomItemBehavior item : CustomContentApi.getInstance().itemsById.values()) {
            for (ItemTrigger trigger : ItemTrigger.values()) {
                // Each entry is the trigger and the item id, e.g. "DRINK mana_potion".
                item.addAction(trigger, (event, it, stack) -> fired.add(trigger + " " + it.id));
            }
        }
    }

    private ItemEvents() {}

    static ItemStack stack(String id) {
        // Callers pass the bare id; the "example:" namespace is added here.
        return CustomContentApi.getInstance().getItemStack("example:" + id);
    }

    /** Fires the event and returns the triggers it ran. */
    static List<String> fire(Event event) {
        fired.clear();
        TestServer.server.getPluginManager().callEvent(event);
        // Copied, because the next fire clears the shared list.
        return List.copyOf(fired);
    }
}
