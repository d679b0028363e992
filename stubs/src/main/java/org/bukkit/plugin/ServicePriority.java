// Stand-in for the Bukkit API's ServicePriority: the order in which providers of one service are preferred.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
