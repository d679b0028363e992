package app.api;

/**
 * Content known by its "namespace:id".
 */
public interface NamespacedElement {
    /**
     * The namespace and the id joined by a colon.
     */
    String getNamespacedID();
}
