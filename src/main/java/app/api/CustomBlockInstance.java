package app.api;

import org.bukkit.Material;

/**
 * A custom item that is placed as a block.
 */
public class CustomBlockInstance extends CustomItemBehavior {
    public CustomBlockInstance(String namespace, String id, Material material, String displayName) {
        super(namespace, id, material, displayName);
    }
}
