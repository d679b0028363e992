// Stand-in for the Bukkit API's TreeType: the kinds of tree a sapling grows.
package org.bukkit;

public enum TreeType {
    TREE, BIRCH, REDWOOD
}
