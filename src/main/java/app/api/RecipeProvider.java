package app.api;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.inventory.Recipe;

public interface RecipeProvider<T extends CustomItem> {

	/**
	 * Does nothing by default.
	 */
	default void register(final T recipe, final String namespace, final String key) {
	}

	List<T> getRecipesFor(CustomItemBehavior item);
	List<T> getRecipesUsing(CustomItemBehavior item);

	/**
	 * Finds the entry registered for a Bukkit recipe.
	 * @return null by default
	 */
	@SuppressWarnings({"ReturnOfNull"})
	default T findByRecipe(Recipe recipe) {
		return null;
	}

	/** The recipes that make or use the item, each once. */
	Set<T> getAllRecipesFor(CustomItemBehavior item);

	/** The blocks whose dependent recipes are being collected, so groups that list each other end. */
	Set<CustomBlockInstance> COLLECTING = new HashSet<>();

	/** Collects the recipes of the custom entries in the block's dependency groups,
	 * skipping entries that match the block itself. */
	default Set<CustomItem> collectDependentRecipes(final CustomBlockInstance block) {
		// Insertion order is kept and an entry reached through several groups is added only once.
		final var result = new LinkedHashSet<CustomItem>();
		final var groups = CustomContentApi.getInstance().customRecipes.dependencies.get(block);
		// A block with no dependency groups, or one already being collected, yields an empty set.
		if (groups == null || !COLLECTING.add(block)) return result;

		for (final var group : groups) {
			for (final var entry : group.getEntries()) {
				if (!entry.isCustom()) continue;
				// Skipping entries that match the block itself keeps collectRecipes from
				// collecting this same block's dependencies again from inside this loop.
				if (block.matches(entry.getItem())) continue;

				result.addAll(collectRecipes(entry.getItem(), true));
			}
		}
		COLLECTING.remove(block);
		return result;
	}

	/** Collects all recipes for an item from every recipe manager, optionally adding a fallback recipe. */
	static Set<CustomItem> collectRecipes(final CustomItemBehavior item, final boolean fallback) {
		final CustomContentApi api = CustomContentApi.getInstance();
		final var recipeRegistry = api.customRecipes;
		final var furnaceRecipes = api.furnaceRecipes;
		final var anvilRecipes = api.anvilRecipes;
		final var extra    = api.extraRecipes;

		// step 1: collect actual recipes
		final var allRecipes = new LinkedHashSet<CustomItem>();

		if (recipeRegistry != null) {
			allRecipes.addAll(recipeRegistry.getAllRecipesFor(item));
		}

		if (furnaceRecipes != null) {
			allRecipes.addAll(furnaceRecipes.getAllRecipesFor(item));
		}

		if (anvilRecipes != null) {
			allRecipes.addAll(anvilRecipes.getAllRecipesFor(item));
		}

		if (extra != null) {
			allRecipes.addAll(extra.getAllRecipesFor(item));
		}

		if (item instanceof CustomBlockInstance block) {
			if (recipeRegistry != null) {
				allRecipes.addAll(recipeRegistry.collectDependentRecipes(block));
			}

			if (furnaceRecipes != null) {
				allRecipes.addAll(furnaceRecipes.collectDependentRecipes(block));
			}

			if (anvilRecipes != null) {
				allRecipes.addAll(anvilRecipes.collectDependentRecipes(block));
			}

			if (extra != null) {
				allRecipes.addAll(extra.collectDependentRecipes(block));
			}
		}

		// Without fallback the set goes back as collected, possibly empty.
		if (!fallback) return allRecipes;

		// step 2: add a fallback recipe if we don't have one
		boolean addFallback = true;
		for (final CustomItem recipe : allRecipes) {
			if (item.matches(recipe.getBehavior())) {
				addFallback = false;
				break;
			}
		}

		// A recipe whose behavior matches the item already counts as its own recipe, so no
		// fallback is added.
		if (!addFallback && !allRecipes.isEmpty()) {
			return allRecipes;
		}

		// The fallback goes first in iteration order and is added only if the collected set does
		// not already hold it.
		final var withFallback = new LinkedHashSet<CustomItem>();
		final var fallbackRecipe = api.customRecipes.getFallback(item);
		if (!allRecipes.contains(fallbackRecipe)) {
			withFallback.add(fallbackRecipe);
		}

		withFallback.addAll(allRecipes);
		return withFallback;
	}

}
