package app.api;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.Plugin;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Fires the plug-in's own events and tells them apart from the server's.
 */
public final class EventUtil {
    /**
     * How many events the plug-in is firing itself right now.
     */
    private static int firing;
    /**
     * The events the plug-in fires only to ask other plug-ins, such as a test break.
     */
    private static final Set<Event> fakes = Collections.newSetFromMap(new IdentityHashMap<>());

    private EventUtil() {}

    public static void register(Listener listener, Plugin plugin) {
        Bukkit.getPluginManager().registerEvents(listener, plugin);
    }

    public static void unregister(Listener listener) {
        HandlerList.unregisterAll(listener);
    }

    /**
     * Fires the event; false when a listener cancelled it.
     */
    public static boolean call(Event event) {
        // The counter stays raised for the whole call, so listeners can see through isSuppressed
        // that the plug-in fired it. The finally block lowers it even when a listener throws.
        firing++;
        try {
            Bukkit.getPluginManager().callEvent(event);
        } finally {
            firing--;
        }
        // An event that cannot be cancelled always counts as allowed.
        return !(event instanceof Cancellable cancellable && cancellable.isCancelled());
    }

    /**
     * Fires an event that only asks: false when a listener cancelled it.
     */
    public static boolean callFake(Event event) {
        // The event is kept in the set only while it fires. Lookup is by identity, so an equal
        // event made elsewhere is not taken for a fake.
        fakes.add(event);
        try {
            return call(event);
        } finally {
            fakes.remove(event);
        }
    }

    public static boolean isFake(Event event) {
        return fakes.contains(event);
    }

    /**
     * True for a break the plug-in fired itself, such as a build-rights check.
     */
    public static boolean isIgnoredBreak(BlockBreakEvent event) {
        return isSuppressed();
    }

    /**
     * True for a place the plug-in fired itself, such as a build-rights check.
     */
    public static boolean isIgnoredPlace(BlockPlaceEvent event) {
        return isSuppressed();
    }

    /**
     * True while an event fired by the plug-in itself is being handled.
     */
    public static boolean isSuppressed() {
        // Also true for any event fired while one of the plug-in's own calls is still running,
        // since the counter covers nesting.
        return firing > 0;
    }

    /**
     * A hit that the plug-in fired itself, to test it, rather than a real one.
     */
    public static boolean isFake(EntityDamageByEntityEvent event) {
        return isSuppressed();
    }
}
