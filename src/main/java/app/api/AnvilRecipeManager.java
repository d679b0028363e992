/*
 * Keeps the registered anvil recipes and runs custom-item anvil behaviour from Bukkit events.
 * onPrepareAnvil decides each anvil preview: it leaves vanilla cases alone, denies invalid custom
 * combinations, and for a matching recipe builds a repaired copy of the base item. It also stores,
 * per player in repairSteps, how many addition items that repair uses. When the output is clicked,
 * onAnvilResultClick reads and clears that count to give back surplus items, and blocks clicks
 * that would combine two different items of one material. Results are applied through the
 * scheduler a tick or more later rather than at once.
 */
package app.api;

import dev.lone.itemsadder.Core.OtherPlugins.CustomCrafting.CustomCraftingAPIWrapper;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.Repairable;
import org.bukkit.plugin.Plugin;

public class AnvilRecipeManager implements ManagedListener, RecipeProvider<AnvilRecipe> {
	public final ArrayList<AnvilRecipe> anvilRecipes = new ArrayList<>();
	/**
	 * Per-player count of addition items the last prepared repair uses. It is written in
	 * onPrepareAnvil and read and removed in returnExtraIngredients. Weak keys let an entry go
	 * once its player object is no longer referenced elsewhere.
	 */
	final WeakHashMap<HumanEntity, Integer> repairSteps = new WeakHashMap<>();

	public AnvilRecipeManager(final Plugin plugin) {
		EventUtil.register(this, plugin);
	}

	@Override
	public void unregister() {
		ManagedListener.super.unregister();

		// The lists are cleared after the listener is unregistered, so a later registration starts
		// from empty state.
		anvilRecipes.clear();
		repairSteps.clear();
	}

	@Override
	public void register(final AnvilRecipe recipe, final String namespace, final String key) {
		anvilRecipes.add(recipe);
		if (Main.settings.getBoolean("debug.recipes.log-recipes-loading"))
			ErrorLog.info("Registered anvil repair recipe for: " + recipe.getStack().getItemMeta().getDisplayName());
	}

	/**
	 * Returns the first registered recipe whose stack, the recipe's base item, is the same custom
	 * item as the given stack, or null if none is. The caller passes the anvil's first slot.
	 */
	public AnvilRecipe findByResultItem(ItemStack itemStack) {
		for (AnvilRecipe anvilRecipe : anvilRecipes) {
			if (CustomItemBehavior.isSameItem(anvilRecipe.getStack(), itemStack)) {
				return anvilRecipe;
			}
		}
		return null;
	}

	@Override
	public List<AnvilRecipe> getRecipesFor(final CustomItemBehavior item) {
		final var recipes = new ArrayList<AnvilRecipe>();
		for (final var anvilRecipe : anvilRecipes) {
			if (item.matches(anvilRecipe.getBehavior())) {
				recipes.add(anvilRecipe);
			}
		}
		return recipes;
	}

	@Override
	public List<AnvilRecipe> getRecipesUsing(final CustomItemBehavior item) {
		final var recipes = new ArrayList<AnvilRecipe>();
		for (final var anvilRecipe : anvilRecipes) {
			// Matches against the custom item resolved from the addition stack, not against the
			// recipe's own behavior.
			if (item.matches(CustomContentApi.getInstance().getCustomItem(anvilRecipe.getAdditionItem()))) {
				recipes.add(anvilRecipe);
			}
		}
		return recipes;
	}

	@Override
	public Set<AnvilRecipe> getAllRecipesFor(final CustomItemBehavior item) {
		// The LinkedHashSet drops recipes found by both lookups and keeps producing recipes ahead
		// of recipes that use the item.
		final var recipes = new LinkedHashSet<>(getRecipesFor(item));
		recipes.addAll(getRecipesUsing(item));
		return recipes;
	}

	@Deprecated
	public AnvilRecipe findByKey(Recipe recipe) {
		// Non-keyed recipes never match.
		if (recipe instanceof Keyed) {
			for (final AnvilRecipe anvilRecipe : anvilRecipes) {
				if (anvilRecipe.getKey().equals(((Keyed) recipe).getKey()))
					return anvilRecipe;
			}
		}

		return null;
	}

	@SuppressWarnings("PublicInnerClass")
	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	private void onPrepareAnvil(final PrepareAnvilEvent e) {
		final AnvilInventory anvilInventory = e.getInventory();

		final ItemStack resultItem = anvilInventory.getItem(0);
		final ItemStack addedItem = anvilInventory.getItem(1);

		// An empty second slot or an enchanted book is left to vanilla handling.
		if (addedItem == null || addedItem.getType() == Material.AIR) return;
		if (addedItem.getType() == Material.ENCHANTED_BOOK) return;

		// CustomCrafting recipes are left to that plugin
		if (Main.customCraftingEnabled && CustomCraftingAPIWrapper.inst().isCustomCraftingRecipe(e)) {
			return;
		}

		// Slot 0 holds the base item despite the variable name. When the base is not custom but
		// the addition is, the result is denied, so a custom item is not used in a vanilla
		// combination.
		if (!CustomItemBehavior.isCustomItem(resultItem)) {
			if (resultItem != null) {
				if (CustomItemBehavior.isCustomItem(addedItem)) {
					denyAnvilResult(e);
				}
			}
			return;
		}

		final boolean isSameItem = CustomItemBehavior.isSameItem(resultItem, addedItem);
		final Player who = (Player) e.getView().getPlayer();
		// There are three cases. The same custom item twice is a self-repair; different materials
		// look for a combine recipe; different items of one material fall through to the deny at
		// the end.
		if (isSameItem || resultItem.getType() != addedItem.getType()) {
			if (isSameItem) { // Item can be repaired with itself
				// One tick later, the current result is kept only if it is still the same item as
				// the base slot; otherwise the result is cleared.
				Scheduler.runLater(() -> {
					final ItemStack result = anvilInventory.getResult();
					if (CustomItemBehavior.isSameItem(anvilInventory.getItem(0), result)) {
						anvilInventory.setItem(2, result);
						e.setResult(result);
					} else {
						e.setResult(null);
					}
				}, 1);
				return;
			}

			// player wants to combine the items together
			// let's find if we have a recipe to combine them
			final AnvilRecipe recipe = findByResultItem(anvilInventory.getItem(0));
			if (recipe == null) {
				denyAnvilResult(e);
				return;
			}

			if (!recipe.matchesAddition(addedItem)) {
				// With a non-matching addition, the result is denied only when the current result
				// is the base item itself.
				if (CustomItemBehavior.isSameItem(resultItem, e.getResult())) { // only cancel if items are same
					denyAnvilResult(e);
				}
				return;
			}

			if (!Permissions.canUseRecipe(e.getView().getPlayer(), recipe)) {
				denyAnvilResult(e);
				RecipeHandlerBase.showNoCraftPermissionNotification(who, recipe);
				return;
			}

			// Works on a clone, so the base slot stays untouched until the scheduled task sets the
			// output.
			final var finalResult = resultItem.clone();
			if (!CustomItemBehavior.isRepairable(finalResult)) {
				denyAnvilResult(e);
				return;
			}

			int repairIndex = 0;
			double repairAmount = 0;

			if (CustomItemBehavior.isDamageable(finalResult)) {
				final var maxDamage = CustomItemBehavior.getMaxDurability(finalResult);
				// Each addition item restores a quarter of max durability. Example: max 100 and
				// remaining 30 give 25 per unit, 70 to repair and repairTimes 2.
				final double toRepairPerUnit = maxDamage / 4.0d;
				final int toRepair = maxDamage - CustomItemBehavior.getRemainingDurability(finalResult);
				int repairTimes = (int) (toRepair / toRepairPerUnit);
				// Damage below one unit truncates to 0, so ceil turns it into 1; with no damage at
				// all it stays 0.
				if (repairTimes == 0) repairTimes = (int) Math.ceil(toRepair / toRepairPerUnit);

				// More than four items repair all the damage; otherwise each item counts as one
				// unit, so in the example 3 items give index 3 and amount 75.
				if (addedItem.getAmount() > 4) {
					repairIndex = repairTimes;
					repairAmount = toRepair;
				} else {
					repairIndex = addedItem.getAmount();
					repairAmount = toRepairPerUnit * repairIndex;
				}

				// Past two units and overshooting the maximum, the repair covers exactly the
				// damage. In the example, 75 > 50 and 30 + 75 > 100, so the amount becomes 70 and
				// the index 2.
				if (repairAmount > 2 * toRepairPerUnit && CustomItemBehavior.getRemainingDurability(finalResult) + repairAmount > maxDamage) {
					repairAmount = toRepair;
					repairIndex = repairTimes;
				}

				// A remaining overshoot falls back to a single unit and one item. Example:
				// remaining 90 with 2 items gives 50, and 90 + 50 > 100.
				if (CustomItemBehavior.getRemainingDurability(finalResult) + repairAmount > maxDamage) {
					repairAmount = 1 * toRepairPerUnit;
					repairIndex = 1;
				}

				// Above three units, four items are counted. Example: remaining 0, max 100 and
				// five items give amount 100 and index 4.
				if (repairAmount > 3 * toRepairPerUnit) {
					repairIndex = 4;
				}

				repairSteps.put(who, repairIndex);
				// remove the damage
				if (CustomItemBehavior.trySetDamage(finalResult, (int) repairAmount + 1) == null) {
					CustomItemBehavior.trySetDamage(finalResult, maxDamage - CustomItemBehavior.getRemainingDurability(finalResult));
					ItemUtils.resetDamage(finalResult);
				}
			} else {
				// For these items each added item adds a quarter of getMaxDurability on top of
				// the remaining durability.
				repairAmount = ItemUtils.getRemainingDurability(finalResult) + ItemUtils.getMaxDurability(finalResult) / 4d * addedItem.getAmount();
				ItemUtils.reduceDamage(finalResult, repairAmount);
			}

			// Captured for the lambda; this is the item count, not the durability amount.
			final int finalRepairAmount = repairIndex;
			Scheduler.runLater(() -> {
				if (CustomItemBehavior.isSameItem(anvilInventory.getItem(0), finalResult)) {
					Repairable meta = (Repairable) finalResult.getItemMeta();
					// The anvil cost is the item's prior repair cost plus the items used, and the
					// stored cost becomes twice the prior cost plus one. Example: cost 3 with 2
					// items shows 5 and stores 7.
					anvilInventory.setRepairCost(meta.getRepairCost() + finalRepairAmount);
					meta.setRepairCost((meta.getRepairCost() * 2) + 1);
					finalResult.setItemMeta(meta);
					anvilInventory.setItem(2, finalResult);
					e.setResult(finalResult);
				} else {
					e.setResult(null);
				}
			}, 1);
		} else {
			denyAnvilResult(e);
		}
	}

	@SuppressWarnings({"OverlyComplexBooleanExpression", "OverlyComplexMethod"})
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onAnvilResultClick(final InventoryClickEvent e) {
		// Only clicks on the anvil output, raw slot 2, are handled.
		if (e.getInventory().getType() != InventoryType.ANVIL) return;
		if (e.getRawSlot() != 2) return;

		if (e.getInventory() instanceof final AnvilInventory inv) {
			returnExtraIngredients(e, inv);
			cancelOnCursorMatch(e, inv);
		}
	}

	private void returnExtraIngredients(final InventoryClickEvent e, final AnvilInventory inv) {
		final ItemStack resultStack = inv.getItem(0);
		final ItemStack addedItem = inv.getItem(1);
		final ItemStack output = inv.getItem(2);

		if (output == null || output.getType() == Material.AIR) return;
		// Mirrors onPrepareAnvil, which stores no count for these additions.
		if (addedItem == null || addedItem.getType() == Material.ENCHANTED_BOOK) return;
		if (!ItemUtils.isTopInventoryClick(e)) return;

		Integer steps = repairSteps.get(e.getWhoClicked());
		// The count is removed before the remaining checks, so this click consumes a stored count
		// whether or not it is used.
		repairSteps.remove(e.getWhoClicked());

		if (steps == null) return;
		if (!CustomItemBehavior.isCustomItem(resultStack)) return;
		final ItemStack returnIngredient = addedItem.clone();
		// The surplus to give back; for example, 5 addition items with steps 4 leave 1.
		returnIngredient.setAmount(returnIngredient.getAmount() - steps);

		// Two ticks later, if the output slot is empty, the surplus goes back into the addition
		// slot while the block is still an anvil, or is dropped at its location. An inventory
		// without a location gets nothing back.
		Scheduler.runLater(() -> {
			final ItemStack add = inv.getItem(2);
			if (add == null || add.getType() == Material.AIR) {
				if (inv.getLocation() != null) {
					final Material type = inv.getLocation().getBlock().getType();
					if (type == Material.ANVIL || type == Material.CHIPPED_ANVIL || type == Material.DAMAGED_ANVIL) {
						inv.setItem(1, returnIngredient);
					} else {
						ItemDropper.drop(inv.getLocation(), returnIngredient);
					}
				}
			}
		}, 2);
	}

	void cancelOnCursorMatch(final InventoryClickEvent e, final AnvilInventory inv) {
		final ItemStack baseItem = inv.getItem(0);
		final ItemStack cursorItem = e.getCursor();
		if (baseItem == null) return;
		if (cursorItem == null || cursorItem.getType() == Material.AIR) return;
		if (cursorItem.getType() == Material.ENCHANTED_BOOK) return;
		if (!ItemUtils.isTopInventoryClick(e)) return;

		// can be combined
		if (baseItem.getType() == cursorItem.getType() && !CustomItemBehavior.isSameItem(baseItem, cursorItem)) {
			e.setCancelled(true);
			Scheduler.runLater(() -> {
				inv.setItem(2, null);
				((Player) e.getWhoClicked()).updateInventory();
			}, 0);
		}
	}

	@Override
	@Deprecated
	public AnvilRecipe findByRecipe(Recipe recipe) {
		// Delegates to the key-based lookup.
		return findByKey(recipe);
	}

	void denyAnvilResult(final PrepareAnvilEvent e) {
		// With HyperStone enabled, leave the result alone when a HyperStone item sits in the second slot.
		if (Main.hyperStoneEnabled) {
			final ItemStack item = e.getInventory().getItem(1);
			if (item != null && item.getType() != Material.AIR && item.hasItemMeta() && new NItem(item).hasKey("isHyperStone")) {
				return;
			}
		}

		final Player p = (Player) e.getView().getPlayer();
		// The result is cleared now and again one tick later, with an inventory update, so the
		// empty output holds past this tick and reaches the player's view.
		e.setResult(null);
		e.getInventory().setItem(2, new ItemStack(Material.AIR));
		e.setResult(new ItemStack(Material.AIR));
		Scheduler.runLater(() -> {
			e.setResult(null);
			e.getInventory().setItem(2, new ItemStack(Material.AIR));
			e.setResult(new ItemStack(Material.AIR));
			p.updateInventory();
		}, 1);
	}
}
