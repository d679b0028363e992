// Stand-in for the server's MerchantContainer: the three slots of a trade window (two costs, the result), over
// the Bukkit inventory that holds them.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.inventory.Inventory;

public class MerchantContainer {
    private final Inventory slots;

    public MerchantContainer(Inventory slots) {
        this.slots = slots;
    }

    /** A copy of the slot's stack; an empty slot gives an empty stack. */
    public ItemStack getItem(int index) {
        org.bukkit.inventory.ItemStack item = slots.getItem(index);
        return item == null ? ItemStack.EMPTY : CraftItemStack.asNMSCopy(item);
    }
}
