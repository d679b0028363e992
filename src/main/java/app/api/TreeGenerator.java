package app.api;

import org.bukkit.Location;
import org.bukkit.TreeType;

/**
 * Grows trees through the server's tree features, one implementation per server version.
 */
public interface TreeGenerator {
    /**
     * Grows a tree of the type at the location and sets its blocks through the setter; false when
     * none grew. Accurate takes the column's highest block instead of the location's height.
     */
    boolean generateTree(Location location, TreeType type, BlockSetter setter, boolean accurate);

    /**
     * The level is typed Object, so this interface names no server class.
     */
    boolean generateTree(Location location, Object level, TreeType type, boolean natural);
}
