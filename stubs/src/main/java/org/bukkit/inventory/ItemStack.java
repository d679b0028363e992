// Stand-in for the Bukkit API's ItemStack: a material, an amount and the item's meta, compared by value.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.craftbukkit.inventory.CraftMetaItem;
import org.bukkit.inventory.meta.ItemMeta;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private CraftMetaItem meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** A copy of the meta; null for air. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        return meta != null ? meta.clone() : CraftMetaItem.forType(type);
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.equals(CraftMetaItem.forType(type));
    }

    /**
     * Always returns true and keeps any meta; Bukkit returns false when the meta does not fit the
     * material.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta == null ? null : ((CraftMetaItem) itemMeta).clone();
        return true;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public Map<Enchantment, Integer> getEnchantments() {
        ItemMeta itemMeta = getItemMeta();
        return itemMeta == null ? Map.of() : itemMeta.getEnchants();
    }

    /** Paper: the material's English name, e.g. "Diamond Sword". */
    public String getI18NDisplayName() {
        // Built from the constant's name, so TNT gives "Tnt", where the game's English name is
        // "TNT".
        StringBuilder name = new StringBuilder();
        for (String word : type.name().toLowerCase(Locale.ROOT).split("_")) {
            if (!name.isEmpty()) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }

    /** Same material and meta, whatever the amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Objects.equals(getItemMeta(), other.getItemMeta());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack stack && amount == stack.amount && isSimilar(stack);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, getItemMeta());
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (meta != null ? ", " + meta : "") + "}";
    }
}
