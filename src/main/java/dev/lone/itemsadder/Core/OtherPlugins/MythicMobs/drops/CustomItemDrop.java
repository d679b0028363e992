/*
 * Turns a configured custom item into a MythicMobs item drop by wrapping a stack from the held
 * item behavior at the requested amount.
 */
package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.drops;

import app.api.CustomItemBehavior;

import io.lumine.mythic.api.adapters.AbstractItemStack;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.drops.DropMetadata;
import io.lumine.mythic.api.drops.IItemDrop;
import io.lumine.mythic.bukkit.adapters.BukkitItemStack;

import org.bukkit.inventory.ItemStack;

public class CustomItemDrop implements IItemDrop {
    private final CustomItemBehavior customItem;

    public CustomItemDrop(MythicLineConfig config, String file, CustomItemBehavior customItem) {
        this.customItem = customItem;
    }

    /**
     * The amount is truncated toward zero, so 2.9 gives a stack of 2, and anything below 1 returns
     * null instead of a stack.
     */
    public AbstractItemStack getDrop(DropMetadata meta, double amountDouble) {
        int amount = (int) amountDouble;
        if (amount > 0) {
            ItemStack itemStack = customItem.getItemStack();
            itemStack.setAmount(amount);
            return new BukkitItemStack(itemStack);
        } else {
            return null;
        }
    }
}
