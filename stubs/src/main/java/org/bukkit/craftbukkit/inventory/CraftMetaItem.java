// Stand-in for CraftBukkit's item meta: display name, lore, model data, damage and the item's custom data, item flags,
// and the item's other components as the server holds them.
package org.bukkit.craftbukkit.inventory;

import net.md_5.bungee.api.chat.BaseComponent;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.Repairable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class CraftMetaItem implements Damageable, Repairable {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private int damage;
    private Integer maxDamage;
    private CompoundTag customData = new CompoundTag();
    private String customNameJson;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private EnumSet<ItemFlag> itemFlags = EnumSet.noneOf(ItemFlag.class);
    private Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
    private boolean unbreakable;
    private int repairCost;

    /** The empty meta of a material: potions have potion meta, player heads skull meta. */
    public static CraftMetaItem forType(Material type) {
        // Only these get their own meta here; CraftBukkit also gives, for example, splash and
        // lingering potions potion meta.
        if (type == Material.PLAYER_HEAD) return new CraftMetaSkull();
        return type == Material.POTION ? new CraftMetaPotion() : new CraftMetaItem();
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    /** Each line as legacy text. */
    @Override
    public void setLoreComponents(List<BaseComponent[]> lore) {
        List<String> lines = new ArrayList<>();
        for (BaseComponent[] line : lore) lines.add(BaseComponent.toLegacyText(line));
        setLore(lines);
    }

    /** The custom name component, as JSON. */
    public String getCustomNameJson() {
        return customNameJson;
    }

    public void setCustomNameJson(String json) {
        this.customNameJson = json;
    }

    @Override
    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    @Override
    public boolean hasEnchant(Enchantment enchantment) {
        return enchants.containsKey(enchantment);
    }

    @Override
    public int getEnchantLevel(Enchantment enchantment) {
        return enchants.getOrDefault(enchantment, 0);
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // The restriction flag is ignored and any level is stored; CraftBukkit refuses a level
        // outside the enchantment's range unless the flag is true, returning false.
        return !Objects.equals(enchants.put(enchantment, level), level);
    }

    @Override
    public boolean removeEnchant(Enchantment enchantment) {
        return enchants.remove(enchantment) != null;
    }

    @Override
    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    public boolean isUnbreakable() {
        return unbreakable;
    }

    @Override
    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    @Override
    public int getCustomModelData() {
        return customModelData == null ? 0 : customModelData;
    }

    @Override
    public void setCustomModelData(Integer data) {
        this.customModelData = data;
    }

    @Override
    public boolean hasDamage() {
        return damage > 0;
    }

    @Override
    public int getDamage() {
        return damage;
    }

    @Override
    public void setDamage(int damage) {
        this.damage = damage;
    }

    @Override
    public boolean hasMaxDamage() {
        return maxDamage != null;
    }

    @Override
    public int getMaxDamage() {
        // Gives 0 with no max damage; CraftBukkit throws IllegalStateException, asking to check
        // hasMaxDamage first.
        return maxDamage == null ? 0 : maxDamage;
    }

    @Override
    public void setMaxDamage(Integer maxDamage) {
        this.maxDamage = maxDamage;
    }

    /** The item's custom data component; a copy. */
    public CompoundTag getCustomData() {
        return customData.copy();
    }

    public void setCustomData(CompoundTag customData) {
        this.customData = customData.copy();
    }

    @Override
    public void addItemFlags(ItemFlag... flags) {
        itemFlags.addAll(Arrays.asList(flags));
    }

    @Override
    public Set<ItemFlag> getItemFlags() {
        return EnumSet.copyOf(itemFlags);
    }

    /** The server components with no field here (a head's profile, attribute modifiers, ...), changed in place. */
    public Map<DataComponentType<?>, Object> getComponents() {
        return components;
    }

    @Override
    public int getRepairCost() {
        return repairCost;
    }

    @Override
    public void setRepairCost(int cost) {
        repairCost = cost;
    }

    @Override
    public CraftMetaItem clone() {
        try {
            CraftMetaItem copy = (CraftMetaItem) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.customData = customData.copy();
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.itemFlags = EnumSet.copyOf(itemFlags);
            copy.components = new LinkedHashMap<>(components);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CraftMetaItem meta && other.getClass() == getClass()
                && Objects.equals(displayName, meta.displayName) && Objects.equals(lore, meta.lore)
                && Objects.equals(customModelData, meta.customModelData) && damage == meta.damage
                && Objects.equals(maxDamage, meta.maxDamage) && customData.equals(meta.customData)
                && Objects.equals(customNameJson, meta.customNameJson) && enchants.equals(meta.enchants)
                && itemFlags.equals(meta.itemFlags) && components.equals(meta.components) && unbreakable == meta.unbreakable
                && repairCost == meta.repairCost;
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, customModelData, damage, maxDamage, customData, enchants, itemFlags, components);
    }

    @Override
    public String toString() {
        return "meta{name=" + displayName + ", model=" + customModelData + ", damage=" + damage + "/" + maxDamage + ", data=" + customData + "}";
    }
}
