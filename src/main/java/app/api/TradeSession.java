/*
 * Mutable record of one trade window: its inventory, the selected trade index sent on result
 * clicks, and the trade's items. secondItem may be null for a single-input trade.
 */
package app.api;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

class TradeSession
{
    public Inventory inventory;
    public int selectedTrade;
    public ItemStack firstItem;
    public ItemStack secondItem;

    public TradeSession(Inventory inventory, int selectedTrade, ItemStack firstItem, ItemStack secondItem)
    {
        this.inventory = inventory;
        this.selectedTrade = selectedTrade;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
    }
}
