// Stand-in for the maker's fastnbt NItem: edits a Bukkit item's custom data; save() writes it back to the item.
package lonelibs.dev.lone.fastnbt.nms.nbt;

import org.bukkit.craftbukkit.inventory.CraftMetaItem;
import org.bukkit.inventory.ItemStack;

public class NItem extends NCompound {
    private final ItemStack item;

    public NItem(ItemStack item) {
        super(item.getItemMeta() instanceof CraftMetaItem meta ? meta.getCustomData() : new net.minecraft.nbt.CompoundTag());
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    public void save() {
        CraftMetaItem meta = (CraftMetaItem) item.getItemMeta();
        meta.setCustomData(tag);
        item.setItemMeta(meta);
    }
}
