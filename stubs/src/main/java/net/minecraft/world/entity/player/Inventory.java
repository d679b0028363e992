// Stand-in for the server's player Inventory: copies of the stacks of the player's Bukkit inventory.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.inventory.PlayerInventory;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final PlayerInventory slots;

    public Inventory(PlayerInventory slots) {
        this.slots = slots;
    }

    /** An empty slot gives an empty stack. */
    public List<ItemStack> getContents() {
        List<ItemStack> contents = new ArrayList<>();
        for (org.bukkit.inventory.ItemStack item : slots.getContents()) {
            contents.add(item == null ? ItemStack.EMPTY : CraftItemStack.asNMSCopy(item));
        }
        return contents;
    }
}
