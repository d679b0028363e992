// Stand-in for the maker's fastnbt NItem: edits a Bukkit item's custom data and custom name; save() writes
// them back to the item.
package lonelibs.dev.lone.fastnbt.nms.nbt;

import net.minecraft.nbt.CompoundTag;

import org.bukkit.craftbukkit.inventory.CraftMetaItem;
import org.bukkit.inventory.ItemStack;

public class NItem extends NCompound {
    private final ItemStack item;
    private final CraftMetaItem meta;

    public NItem(ItemStack item) {
        this(item, (CraftMetaItem) item.getItemMeta());
    }

    private NItem(ItemStack item, CraftMetaItem meta) {
        super(meta != null ? meta.getCustomData() : new CompoundTag());
        this.item = item;
        this.meta = meta;
    }

    public ItemStack getItem() {
        return item;
    }

    /** The custom name component as JSON, or null. */
    public String getCustomNameJson() {
        return meta.getCustomNameJson();
    }

    public void setCustomName(String json) {
        meta.setCustomNameJson(json);
    }

    /** Copies the other item's custom data into this one, nested compounds merged. */
    public void merge(NItem other) {
        tag.merge(other.tag);
    }

    public void save() {
        meta.setCustomData(tag);
        item.setItemMeta(meta);
    }
}
