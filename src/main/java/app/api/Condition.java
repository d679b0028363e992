package app.api;

/**
 * A check asked only when it is needed.
 */
@FunctionalInterface
public interface Condition<T> {
    T call();
}
