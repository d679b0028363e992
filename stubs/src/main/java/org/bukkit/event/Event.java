// Stand-in for the Bukkit API's Event: the base of every event the plugin manager dispatches.
package org.bukkit.event;

public abstract class Event {
    private final boolean async;
    private boolean cancelled;

    protected Event() {
        this(false);
    }

    protected Event(boolean isAsync) {
        this.async = isAsync;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }

    public final boolean isAsynchronous() {
        return async;
    }

    /** The flag of the events that implement Cancellable, shared here to keep the stand-in events short. */
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}
