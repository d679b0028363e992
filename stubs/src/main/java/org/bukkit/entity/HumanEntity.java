// Stand-in for the Bukkit API's HumanEntity: only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Merchant;

public interface HumanEntity extends LivingEntity {
    /** How charged the next attack is, from 0 to 1. */
    float getAttackCooldown();

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    PlayerInventory getInventory();

    void openMerchant(Merchant merchant, boolean force);

    int getFoodLevel();

    void setFoodLevel(int level);

    ItemStack getItemOnCursor();

    void setItemOnCursor(ItemStack item);

    InventoryView openInventory(Inventory inventory);

    /** The open inventory over the player's own; null when none is open. */
    InventoryView getOpenInventory();

    void closeInventory();
}
