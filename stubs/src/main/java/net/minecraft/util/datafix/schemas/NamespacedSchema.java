// Stand-in for the server's NamespacedSchema: only the id helper.
package net.minecraft.util.datafix.schemas;

import net.minecraft.resources.ResourceLocation;

public final class NamespacedSchema {
    private NamespacedSchema() {}

    /** The id with its namespace: "stone" becomes "minecraft:stone". */
    public static String ensureNamespaced(String id) {
        // An invalid id throws here; the server returns it unchanged.
        return ResourceLocation.parse(id).toString();
    }
}
