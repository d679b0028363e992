// Stand-in for the Bukkit API's ItemMeta: only the members this plug-in calls.
package org.bukkit.inventory.meta;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

import java.util.List;
import java.util.Map;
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

    void setLoreComponents(List<BaseComponent[]> lore);

    boolean hasEnchants();

    boolean hasEnchant(Enchantment enchantment);

    int getEnchantLevel(Enchantment enchantment);

    /** A copy of the enchantments and their levels. */
    Map<Enchantment, Integer> getEnchants();

    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);

    boolean removeEnchant(Enchantment enchantment);

    void addItemFlags(ItemFlag... flags);

    Set<ItemFlag> getItemFlags();

    void setUnbreakable(boolean unbreakable);

    ItemMeta clone();
}
