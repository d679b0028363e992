// Stand-in for the Bukkit API's FoodLevelChangeEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public class FoodLevelChangeEvent extends EntityEvent implements Cancellable {
    private final int level;
    private final ItemStack item;

    public FoodLevelChangeEvent(HumanEntity what, int level, ItemStack item) {
        super(what);
        this.level = level;
        this.item = item;
    }

    @Override
    public HumanEntity getEntity() {
        return (HumanEntity) entity;
    }

    public int getFoodLevel() {
        return level;
    }

    /** The item eaten, or null when the change has another cause. */
    public ItemStack getItem() {
        return item;
    }
}
