// Stand-in for the maker's fastnbt NBT front: the item and data component helpers this plug-in calls.
package lonelibs.dev.lone.fastnbt.nms.nbt;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import java.util.ArrayList;
import java.util.List;

public final class NBT {
    public static final Items item = new Items();
    public static final DataComponents dataComponents = new DataComponents();

    private NBT() {}

    public static final class Items {
        /** The stand-in server's stacks are already its own, so the stack itself. */
        public ItemStack convertToCraft(ItemStack stack) {
            return stack;
        }
    }

    public static final class DataComponents {
        public void copyLore(ItemStack from, ItemStack to) {
            ItemMeta meta = to.getItemMeta();
            meta.setLore(from.getItemMeta().getLore());
            to.setItemMeta(meta);
        }

        /** Adds the lines after the item's lore. */
        public void appendLoreJson(ItemStack item, List<String> lines) {
            ItemMeta meta = item.getItemMeta();
            List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
            lore.addAll(lines);
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
    }
}
