// Stand-in for the Bukkit API's PotionMeta.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public interface PotionMeta extends ItemMeta {
    Color getColor();

    void setColor(Color color);
}
