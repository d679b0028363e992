package app.api;

/**
 * The base of the plug-in's recipes; its permission name completes the recipe nodes.
 */
public abstract class CustomItem {
    public final String namespace;
    public final String id;

    protected CustomItem(String namespace, String id) {
        this.namespace = namespace;
        this.id = id;
    }

    /**
     * "namespace.id".
     */
    public String getPermissionName() {
        return namespace + "." + id;
    }
}
