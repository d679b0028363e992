/*
 * Config element for the gun key that keeps the given item stack alongside its owning item.
 */
package app.api;

import org.bukkit.inventory.ItemStack;

public class GunItem extends ConfigElement {
    public static final String GUN_KEY = "gun";
    public final ItemStack gunItem;
    
    public GunItem(CustomItemBehavior nativeItem, ItemStack gunItem) {
        super(nativeItem);
        this.gunItem = gunItem;
    }
}
