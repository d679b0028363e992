// Stand-in for the server's ItemCost: what a trade asks for, an item, a count and the components it must have.
package net.minecraft.world.item.trading;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPredicate;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemCost(Holder<Item> item, int count, DataComponentPredicate components) {
    /** A stack of the cost, with the components it asks for. */
    public ItemStack itemStack() {
        ItemStack stack = new ItemStack(item.value(), count);
        components.applyTo(stack);
        return stack;
    }

    /** The stack has the item, at least the count and the components. */
    public boolean test(ItemStack stack) {
        return stack.getItem() == item.value() && stack.getCount() >= count && components.test(stack);
    }
}
