// Stand-in for the server's ResourceLocation: a namespaced id such as "minecraft:stone".
package net.minecraft.resources;

import java.util.Objects;

public final class ResourceLocation {
    public static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    /** The 1.20.6 form of fromNamespaceAndPath. */
    public ResourceLocation(String namespace, String path) {
        // Takes any namespace and path without checking their characters, where the server throws
        // on invalid ones.
        this.namespace = namespace;
        this.path = path;
    }

    /** The 1.20.6 form of parse. */
    public ResourceLocation(String id) {
        this(parse(id).namespace, parse(id).path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation(DEFAULT_NAMESPACE, path);
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    /** "namespace:path"; a bare path is in the default namespace. */
    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        // A leading colon, as in ":stone", gives an empty namespace here, where the server keeps
        // the default namespace.
        return colon < 0 ? withDefaultNamespace(id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation location && namespace.equals(location.namespace) && path.equals(location.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
