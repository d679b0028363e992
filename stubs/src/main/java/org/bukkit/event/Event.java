// Stand-in for the Bukkit API's Event: the base of every event the plugin manager dispatches.
package org.bukkit.event;

public abstract class Event {
    private final boolean async;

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

    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}
