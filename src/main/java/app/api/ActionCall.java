package app.api;

/**
 * What to call on each action of a trigger.
 */
@FunctionalInterface
public interface ActionCall<T> {
    void call(T handler);
}
