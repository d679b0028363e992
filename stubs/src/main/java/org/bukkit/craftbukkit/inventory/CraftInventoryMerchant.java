// Stand-in for CraftBukkit's CraftInventoryMerchant: the three slots of a trade window (two costs, the result) and
// what the server does in it: choosing a trade moves its costs from the player's inventory into the cost slots, and
// taking the result pays the costs.
package org.bukkit.craftbukkit.inventory;

import net.minecraft.world.inventory.MerchantContainer;
import net.minecraft.world.item.trading.MerchantOffer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

public class CraftInventoryMerchant extends CraftInventory implements org.bukkit.craftbukkit.v1_20_R4.inventory.CraftInventoryMerchant {
    private final CraftMerchant merchant;
    private int selected = -1;

    public CraftInventoryMerchant(CraftMerchant merchant) {
        super(InventoryType.MERCHANT, 3, null);
        this.merchant = merchant;
    }

    @Override
    public CraftMerchant getMerchant() {
        return merchant;
    }

    @Override
    public MerchantContainer getInventory() {
        return new MerchantContainer(this);
    }

    /** The trade of that index is chosen: the cost slots go back to the player, then are filled with its costs. */
    public void selectTrade(Player player, int index) {
        selected = index;
        MerchantOffer offer = merchant.getMerchant().getOffers().get(index);
        for (int slot = 0; slot < 2; slot++) {
            if (getItem(slot) != null) player.getInventory().addItem(getItem(slot));
            setItem(slot, null);
            net.minecraft.world.item.ItemStack cost = slot == 0 ? offer.getBaseCostA() : offer.getCostB();
            if (!cost.isEmpty()) fill(player, slot, CraftItemStack.asBukkitCopy(cost));
        }
        updateResult();
    }

    private void fill(Player player, int slot, ItemStack cost) {
        ItemStack[] stacks = player.getInventory().getContents();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack held = getItem(slot);
            int room = cost.getMaxStackSize() - (held == null ? 0 : held.getAmount());
            if (stacks[i] == null || !stacks[i].isSimilar(cost) || room <= 0) continue;
            int moved = Math.min(room, stacks[i].getAmount());
            ItemStack placed = stacks[i].clone();
            placed.setAmount(moved + (held == null ? 0 : held.getAmount()));
            setItem(slot, placed);
            stacks[i].setAmount(stacks[i].getAmount() - moved);
            player.getInventory().setItem(i, stacks[i].getAmount() == 0 ? null : stacks[i]);
        }
    }

    /** The result slot shows the chosen trade's result while the cost slots pay for it. */
    private void updateResult() {
        if (selected < 0) return;
        MerchantOffer offer = merchant.getMerchant().getOffers().get(selected);
        boolean paid = offer.satisfiedBy(getInventory().getItem(0), getInventory().getItem(1));
        setItem(2, paid ? CraftItemStack.asBukkitCopy(offer.getResult()) : null);
    }

    /** A click on the result slot; unless a listener cancels it, the result goes to the cursor and the costs are paid. */
    public void takeResult(Player player) {
        InventoryClickEvent click = new InventoryClickEvent(player.getOpenInventory(), InventoryType.SlotType.RESULT, 2, ClickType.LEFT, InventoryAction.PICKUP_ALL);
        Bukkit.getPluginManager().callEvent(click);
        if (click.isCancelled() || getItem(2) == null) return;
        MerchantOffer offer = merchant.getMerchant().getOffers().get(selected);
        player.setItemOnCursor(getItem(2));
        pay(0, offer.getBaseCostA().getCount());
        pay(1, offer.getCostB().getCount());
        updateResult();
    }

    private void pay(int slot, int count) {
        ItemStack held = getItem(slot);
        if (held != null) held.setAmount(held.getAmount() - count);
    }
}
