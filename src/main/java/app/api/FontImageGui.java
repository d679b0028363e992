package app.api;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import java.util.List;

/**
 * A window listing the font images a player may use, each as a paper named by its glyph and what is typed for it.
 */
public class FontImageGui {
    public void open(Player player) {
        // Lists only enabled images that the player has permission for.
        List<CustomContent> images = CustomContentApi.getInstance().fontImages.items.values().stream()
                .filter(image -> image.isEnabled() && player.hasPermission(image.getPermission())).toList();
        // Rounds up to whole rows of 9, with at least one row. E.g. 10 images give 18 slots and
        // none give 9.
        Inventory inventory = Bukkit.createInventory(null, Math.max(9, (images.size() + 8) / 9 * 9), Main.lang.getMessage("font-image-gui-title"));
        for (CustomContent image : images) {
            ItemStack item = new ItemStack(Material.PAPER);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(image.getDisplayText() + " " + image.getChatText());
            item.setItemMeta(meta);
            // addItem fills the first free slot, so papers appear in registry order.
            inventory.addItem(item);
        }
        player.openInventory(inventory);
    }
}
