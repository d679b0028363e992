// Stand-in for CraftBukkit's CraftInventory: numbered slots; an empty slot reads as null.
package org.bukkit.craftbukkit.inventory;

import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CraftInventory implements Inventory {
    protected final ItemStack[] contents;
    private final InventoryType type;
    private final InventoryHolder holder;
    private final List<HumanEntity> viewers = new ArrayList<>();

    private String title;

    public CraftInventory(int size) {
        this(InventoryType.CHEST, size, null);
    }

    public CraftInventory(InventoryType type, int size, InventoryHolder holder) {
        this.contents = new ItemStack[size];
        this.type = type;
        this.holder = holder;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    /** The location of the block that holds it, or null. */
    @Override
    public Location getLocation() {
        return holder instanceof BlockState state ? state.getBlock().getLocation() : null;
    }

    /** Players who have it open; a player opening it adds itself. */
    @Override
    public List<HumanEntity> getViewers() {
        return viewers;
    }

    public CraftInventory(int size, String title) {
        this(size);
        this.title = title;
    }

    /** The title of its window, or null for the default one. */
    public String getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        return contents.length;
    }

    /** A stack used up to nothing leaves its slot empty. */
    @Override
    public ItemStack getItem(int index) {
        ItemStack item = contents[index];
        if (item != null && (item.getAmount() <= 0 || item.getType().isAir())) contents[index] = item = null;
        return item;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        // Stores the stack object given, so later changes to it show in the slot; CraftBukkit
        // stores a server copy instead.
        contents[index] = item;
    }

    @Override
    public ItemStack[] getContents() {
        ItemStack[] copy = new ItemStack[contents.length];
        for (int i = 0; i < copy.length; i++) copy[i] = getItem(i);
        return copy;
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < contents.length; i++) {
            if (getItem(i) == null) return i;
        }
        return -1;
    }

    @Override
    public int first(ItemStack item) {
        for (int i = 0; i < contents.length; i++) {
            // A null item throws NullPointerException here, where CraftBukkit returns -1.
            if (item.equals(getItem(i))) return i;
        }
        return -1;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // A null element throws NullPointerException here, where CraftBukkit rejects it with
            // IllegalArgumentException.
            ItemStack item = items[i].clone();
            for (int slot = 0; slot < contents.length && item.getAmount() > 0; slot++) {
                ItemStack existing = getItem(slot);
                if (existing == null || !existing.isSimilar(item)) continue;
                int moved = Math.min(item.getAmount(), item.getType().getMaxStackSize() - existing.getAmount());
                if (moved <= 0) continue;
                existing.setAmount(existing.getAmount() + moved);
                item.setAmount(item.getAmount() - moved);
            }
            for (int slot = firstEmpty(); slot != -1 && item.getAmount() > 0; slot = firstEmpty()) {
                ItemStack placed = item.clone();
                placed.setAmount(Math.min(item.getAmount(), item.getType().getMaxStackSize()));
                contents[slot] = placed;
                item.setAmount(item.getAmount() - placed.getAmount());
            }
            if (item.getAmount() > 0) leftover.put(i, item);
        }
        return leftover;
    }
}
