package app.api;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * A slot of an item's inventory: the item it takes, its index and what it gives back.
 */
public class ItemSlot {
    public final ItemStack itemStack;
    public final int index;
    @Nullable public final ItemStack result;

    /**
     * Keeps the stacks it is given, not copies; result is null where the slot gives nothing back.
     */
    public ItemSlot(ItemStack itemStack, int index, @Nullable ItemStack result) {
        this.itemStack = itemStack;
        this.index = index;
        this.result = result;
    }
}
