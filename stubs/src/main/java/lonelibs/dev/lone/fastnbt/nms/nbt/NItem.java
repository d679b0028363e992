// Stand-in for the maker's fastnbt NItem: edits a Bukkit item's custom data and custom name; save() writes
// them back to the item. merge() takes in another item's data.
package lonelibs.dev.lone.fastnbt.nms.nbt;

import net.minecraft.nbt.CompoundTag;

import org.bukkit.craftbukkit.inventory.CraftMetaItem;
import org.bukkit.inventory.ItemStack;

public class NItem extends NCompound {
    private final ItemStack item;
    private String customNameJson;

    public NItem(ItemStack item) {
        this(item, (CraftMetaItem) item.getItemMeta());
    }

    private NItem(ItemStack item, CraftMetaItem meta) {
        super(meta != null ? meta.getCustomData() : new CompoundTag());
        this.item = item;
        this.customNameJson = meta != null ? meta.getCustomNameJson() : null;
    }

    /** Whether the item carries custom data. */
    public static boolean hasNBT(ItemStack item) {
        return item != null && item.getItemMeta() instanceof CraftMetaItem meta && !meta.getCustomData().isEmpty();
    }

    public ItemStack getItem() {
        return item;
    }

    /** The custom name component as JSON, or null. */
    public String getCustomNameJson() {
        return customNameJson;
    }

    public void setCustomName(String json) {
        this.customNameJson = json;
    }

    public void merge(NItem other) {
        merge(other.item);
    }

    /**
     * Merges the other item's meta into this item's: what the other sets wins, and its custom data is merged into
     * this view, which save() then writes.
     */
    public void merge(ItemStack other) {
        CraftMetaItem meta = (CraftMetaItem) item.getItemMeta();
        CraftMetaItem from = (CraftMetaItem) other.getItemMeta();
        if (from.hasDisplayName()) meta.setDisplayName(from.getDisplayName());
        if (from.hasLore()) meta.setLore(from.getLore());
        if (from.hasCustomModelData()) meta.setCustomModelData(from.getCustomModelData());
        if (from.hasDamage()) meta.setDamage(from.getDamage());
        if (from.hasMaxDamage()) meta.setMaxDamage(from.getMaxDamage());
        from.getItemFlags().forEach(meta::addItemFlags);
        meta.getComponents().putAll(from.getComponents());
        meta.setCustomData(tag.merge(from.getCustomData()));
        item.setItemMeta(meta);
    }

    public void save() {
        CraftMetaItem meta = (CraftMetaItem) item.getItemMeta();
        meta.setCustomData(tag);
        meta.setCustomNameJson(customNameJson);
        item.setItemMeta(meta);
    }
}
