/*
 * Describes an anvil recipe that combines a base item with an addition item. The base item is also
 * passed up as the entry's own stack, so lookups by stack compare against the base item.
 */
package app.api;

import org.bukkit.inventory.ItemStack;

public class AnvilRecipe extends CustomItem {
	public ItemStack baseItem;
	public ItemStack additionItem;

	public AnvilRecipe(final RecipeProvider<?> owner, final String namespace, final String id, final ItemStack baseItem, final ItemStack additionItem) {
		super(owner, namespace, id, baseItem);
		this.baseItem = baseItem;
		this.additionItem = additionItem;
		recipeType = 2;
	}

	public ItemStack getBaseItem() {
		return baseItem;
	}

	public ItemStack getAdditionItem() {
		return additionItem;
	}

	public boolean matchesAddition(final ItemStack stack) {
		// isSimilar ignores stack size, so a stack of any amount of the addition item matches.
		return additionItem.isSimilar(stack);
	}

	/**
	 * The recipe is valid only when both stacks are set.
	 */
	@Override public boolean isValid() { return baseItem != null && additionItem != null; }
}
