// Stand-in for the Bukkit API's Block: only the members this plug-in calls.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();
}
