/*
 * Holds one cooking recipe: an output stack, one ingredient choice, experience, cooking time and
 * the station block, which starts as the furnace. The stack-only constructor leaves the ingredient
 * null and sets experience and time to -1, so isValid reports false for such an entry.
 * matchesIngredient compares vanilla ingredients by material and custom ingredients by custom-item
 * identity, and does not let a custom item stand in for a vanilla ingredient.
 */
package app.api;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.CookingRecipe;
import org.bukkit.inventory.ItemStack;

/**
 * Cooking recipe entry; the station block defaults to the furnace.
 */
public class FurnaceRecipeEntry extends CustomItem {
	final RecipeChoiceWrapper ingredient;
	final float experience;
	final int cookingTime;
	Material blockType;

	public FurnaceRecipeEntry(
		final RecipeProvider<?> owner,
		final String namespace, final String id,
		final ItemStack stack, RecipeChoiceWrapper ingredient,
		float experience, int cookingTime
	) {
		super(owner, namespace, id, stack);

		this.ingredient = ingredient;
		this.experience = experience;
		this.cookingTime = cookingTime;
		blockType = Material.FURNACE;
		recipeType = 1;
	}

	public FurnaceRecipeEntry(final ItemStack stack) {
		super(stack);
		ingredient = null;
		experience = -1;
		cookingTime = -1;
		recipeType = 1;
	}

	/**
	 * Valid only with an ingredient whose item is not air.
	 */
	@Override public boolean isValid() { return ingredient != null && ingredient.item.getType() != Material.AIR; }

	/**
	 * Sets the recipe-book group to the behavior's group when a behavior exists, otherwise to the
	 * output material name, for example IRON_INGOT.
	 */
	public void applyGroup(CookingRecipe<?> recipe) {
		if(getBehavior() != null) {
			recipe.setGroup(getBehavior().group);
		}
		else {
			recipe.setGroup(getStack().getType().toString());
		}
	}

	/**
	 * The server recipe made for it takes its recipe-book group.
	 */
	public void setCookingRecipe(CookingRecipe<?> recipe) {
		applyGroup(recipe);
	}

	/**
	 * NPCs, which NPC plug-ins mark, don't use cooking recipes.
	 */
	public boolean isUsableBy(Player player) {
		return !PlayerUtil.exemptions.isExempt(player);
	}

	public RecipeChoiceWrapper getIngredient() { return ingredient; }

	public float getExperience() { return experience; }

	public int getCookingTime() { return cookingTime; }

	public boolean matchesIngredient(final ItemStack item) {
		// A vanilla ingredient matches any non-custom stack of the same material. Any exception
		// thrown during this check counts as a match.
		if (!CustomItemBehavior.isCustomItem(ingredient.getItem())) {
			try {
				if (CustomItemBehavior.isCustomItem(item)) return false;
				if ((ingredient.getItem() != null || ingredient.getItem().getType() != Material.AIR) && item == null) return false;
				if (ingredient.getItem().getType() == item.getType()) {
					return true;
				}
				return false;
			} catch (Exception ex) {
				return true;
			}
		}

		// A custom ingredient needs the same custom item.
		if (!CustomItemBehavior.isCustomItem(item)) return false;
		if (!CustomItemBehavior.isSameItem(ingredient.getItem(), item)) return false;

		return true;
	}

	public Material getBlockType() {
		return blockType;
	}

	public void setBlockType(Material blockType) {
		this.blockType = blockType;
	}

	public boolean matchesBlock(Block block){
		return blockType.equals(block.getType());
	}
}
