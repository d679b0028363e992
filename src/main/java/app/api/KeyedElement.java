/*
 * Holds a merchant-style trade menu for a custom item: a list of trades, a title that can be built
 * from two text images, a trade level and an optional permission. openMenu shows the current
 * trades to a player in a new merchant window with that title.
 */
package app.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;
import org.jetbrains.annotations.Nullable;

public class KeyedElement extends ConfigElement {
    public final List<MerchantRecipe> recipes = new ArrayList<>();
    String title;
    TextImage firstLine;
    TextImage secondLine;
    int tradeLevel;
    String permission;

    public KeyedElement(CustomItemBehavior customStack, String title) {
        super(customStack);
        this.title = title;
    }

    @Nullable
    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setFirstLine(TextImage image) {
        this.firstLine = image;
    }

    public void setSecondLine(TextImage image) {
        this.secondLine = image;
    }

    public void setTradeLevel(int level) {
        this.tradeLevel = level;
    }

    public void updateTitle() {
        if (this.firstLine != null && this.secondLine != null)
            this.title = ChatColor.WHITE + TextUtil.shift(firstLine.getText(), -117 + (secondLine.getWidth() / 2)) + TextUtil.shift(secondLine.getText(), -49);
    }

    public void addRecipe(ItemStack result, ItemStack ingredient, ItemStack secondIngredient) {
        // Each trade allows 10000 uses and grants 1000 villager experience with an experience
        // reward.
        MerchantRecipe recipe = new MerchantRecipe(result, 10000);
        recipe.setExperienceReward(true);
        recipe.setVillagerExperience(1000);
        recipe.addIngredient(ingredient);
        // A null second ingredient makes a trade with one ingredient.
        if (secondIngredient != null) recipe.addIngredient(secondIngredient);
        this.recipes.add(recipe);
    }

    public void addRecipe(String id, ItemStack result, ItemStack ingredient) {
        addRecipe(result, ingredient, null);
    }

    public void openMenu(Player player) {
        Merchant merchant = Bukkit.createMerchant(this.title);
        // The merchant receives a read-only view of the trade list.
        merchant.setRecipes(Collections.unmodifiableList(this.recipes));

        player.openMerchant(merchant, true);
    }
}
