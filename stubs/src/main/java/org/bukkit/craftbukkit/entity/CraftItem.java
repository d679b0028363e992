// Stand-in for CraftBukkit's dropped item entity.
package org.bukkit.craftbukkit.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

import java.util.UUID;

public class CraftItem extends CraftEntity implements Item {
    private ItemStack stack;
    private UUID owner;
    private int pickupDelay = 10;

    public CraftItem(Location location, ItemStack stack) {
        super(EntityType.ITEM, location);
        this.stack = stack;
    }

    @Override
    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public void setItemStack(ItemStack stack) {
        this.stack = stack;
    }

    @Override
    public void setOwner(UUID owner) {
        this.owner = owner;
    }

    @Override
    public void setPickupDelay(int ticks) {
        // This stub keeps the delay as given and never counts it down. Bukkit caps it at 32767
        // ticks.
        this.pickupDelay = ticks;
    }
}
