// Stand-in for CraftBukkit's custom merchant: a titled trade menu holding the recipes it was given, and the
// server's merchant whose live offers are made from them.
package org.bukkit.craftbukkit.inventory;

import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;

import java.util.List;
import java.util.Optional;

public class CraftMerchant implements org.bukkit.craftbukkit.v1_20_R4.inventory.CraftMerchant {
    private final String title;
    private List<MerchantRecipe> recipes = List.of();
    private MerchantOffers offers;

    public CraftMerchant(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<MerchantRecipe> getRecipes() {
        return recipes;
    }

    @Override
    public void setRecipes(List<MerchantRecipe> recipes) {
        this.recipes = recipes;
        this.offers = null;
    }

    /** The server's merchant: its offers are made from the recipes once, then kept. */
    @Override
    public net.minecraft.world.item.trading.Merchant getMerchant() {
        if (offers == null) {
            offers = new MerchantOffers();
            for (MerchantRecipe recipe : recipes) {
                List<ItemStack> costs = recipe.getIngredients();
                // Only the costs and result are passed on; CraftBukkit also carries the recipe's
                // uses, max uses and experience.
                offers.add(new MerchantOffer(cost(costs.get(0)), costs.size() > 1 ? Optional.of(cost(costs.get(1))) : Optional.empty(),
                        CraftItemStack.asNMSCopy(recipe.getResult())));
            }
        }
        return () -> offers;
    }

    private static ItemCost cost(ItemStack item) {
        net.minecraft.world.item.ItemStack stack = CraftItemStack.asNMSCopy(item);
        return new ItemCost(stack.getItem().builtInRegistryHolder(), stack.getCount(),
                net.minecraft.core.component.DataComponentPredicate.allOf(stack.getComponentsPatch()));
    }
}
