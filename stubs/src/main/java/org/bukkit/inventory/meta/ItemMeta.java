// Stand-in for the Bukkit API's ItemMeta: only the members this plug-in calls.
package org.bukkit.inventory.meta;

import org.bukkit.inventory.ItemFlag;

import java.util.List;
import java.util.Set;

public interface ItemMeta extends Cloneable {
    boolean hasDisplayName();

    String getDisplayName();

    void setDisplayName(String name);

    boolean hasLore();

    List<String> getLore();

    void setLore(List<String> lore);

    boolean hasCustomModelData();

    int getCustomModelData();

    void setCustomModelData(Integer data);

    void addItemFlags(ItemFlag... itemFlags);

    Set<ItemFlag> getItemFlags();

    ItemMeta clone();
}
