// Stand-in for the server's MerchantOffer: one trade, its costs and its result.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

import java.util.Optional;

public class MerchantOffer {
    public ItemCost baseCostA;
    public Optional<ItemCost> costB;
    private final ItemStack result;

    public MerchantOffer(ItemCost baseCostA, Optional<ItemCost> costB, ItemStack result) {
        this.baseCostA = baseCostA;
        this.costB = costB;
        this.result = result;
    }

    public ItemStack getBaseCostA() {
        return baseCostA.itemStack();
    }

    /** The second cost, or an empty stack. */
    public ItemStack getCostB() {
        return costB.map(ItemCost::itemStack).orElse(ItemStack.EMPTY);
    }

    public ItemStack getResult() {
        return result;
    }

    /** The two stacks pay for this trade. */
    public boolean satisfiedBy(ItemStack first, ItemStack second) {
        return baseCostA.test(first) && costB.map(cost -> cost.test(second)).orElse(second.isEmpty());
    }

    public MerchantOffer copy() {
        return new MerchantOffer(baseCostA, costB, result.copy());
    }
}
