/*
 * Pairs a Bukkit recipe choice with a representative item stack. A material gives a MaterialChoice
 * and a plain stack of that material; a custom item gives an ExactChoice and the item itself. The
 * Object constructor picks between these by runtime type.
 */
package app.api;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;

public class RecipeChoiceWrapper {
	final RecipeChoice choice;
	final ItemStack item;

	public RecipeChoiceWrapper(final CustomItemBehavior item) {
		this.choice = new RecipeChoice.ExactChoice(item);
		this.item = item;
	}

	public RecipeChoiceWrapper(final Material item) {
		this.choice = new RecipeChoice.MaterialChoice(item);
		this.item = new ItemStack(item);
	}

	public RecipeChoiceWrapper(final Object item) {
		if (item instanceof final Material material) {
			this.choice = new RecipeChoice.MaterialChoice(material);
			this.item = new ItemStack(material);
		} else {
			// Any argument that is not a Material is cast to CustomItemBehavior, so other types
			// throw ClassCastException.
			this.choice = new RecipeChoice.ExactChoice((CustomItemBehavior) item);
			this.item = (ItemStack) item;
		}
	}

	public RecipeChoice getChoice() { return choice; }

	public ItemStack getItem() { return item; }
}
