/*
 * Static helpers for Bukkit item stacks: classifying materials, reading and editing item meta
 * (names, lore, enchantments, model data, potion color), changing stack amounts and durability,
 * and handing items to players. Most meta edits follow one order: take a copy of the meta with
 * getItemMeta, change it, then write it back with setItemMeta, since changes to the fetched meta
 * do not reach the stack until it is set. Custom names and lore that need JSON go through the
 * NItem wrapper, and each such edit is followed by a save call. The durability methods share
 * getMaxDurability and getDurabilityLimit, which prefer the meta's own max damage over the
 * material's. Giving items always goes through dropOverflow, which drops whatever the inventory
 * could not hold.
 */
package app.api;

import dev.lone.LoneLibs.chat.Comp;

import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.nbt.NBT;
import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;
import lonelibs.net.kyori.adventure.text.Component;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ItemUtils
{
	/**
	 * One shared AIR stack instance; emptyItem instead builds a new one on each call.
	 */
	public static ItemStack AIR_STACK = new ItemStack(Material.AIR);
	/**
	 * The four armor slots from head to feet, the same slots isArmorSlot accepts.
	 */
	public static EquipmentSlot[] ARMOR_SLOTS = new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
	/**
	 * Both hands first, then the armor slots in the order of ARMOR_SLOTS.
	 */
	public static EquipmentSlot[] ALL_SLOTS = new EquipmentSlot[]{EquipmentSlot.HAND, EquipmentSlot.OFF_HAND, EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

	public static boolean isTopInventoryClick(InventoryClickEvent event)
	{
		// Raw slot numbers start with the top inventory, so any value below its size is a top
		// click; a click outside the window has a negative one.
		return event.getRawSlot() >= 0 && event.getRawSlot() < event.getView().getTopInventory().getSize();
	}

	public static boolean isInventoryFull(Player player)
	{
		// firstEmpty returns -1 when no slot is empty, so a partial stack that could still take
		// items does not count as room.
		return player.getInventory().firstEmpty() == -1;
	}

	/**
	 * Linear scan comparing enum constants by identity; an empty array gives false.
	 */
	public static boolean containsMaterial(Material material, Material[] materials)
	{
		for (Material mat : materials)
		{
			if (mat == material)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Read only by isAxe through containsMaterial.
	 */
	static private final Material[] AXES = new Material[]{
		Material.DIAMOND_AXE,
		Material.IRON_AXE,
		Material.GOLDEN_AXE,
		Material.STONE_AXE,
		Material.WOODEN_AXE,
		Material.NETHERITE_AXE,
	};
	public static boolean isAxe(Material material)
	{
		return containsMaterial(material, AXES);
	}

	public static boolean isToolItem(@Nullable ItemStack item)
	{
		if (item == null)
			return false;
		return isToolMaterial(item.getType());
	}

	public static boolean isToolMaterial(@Nullable Material material)
	{
		// Null and AIR are rejected first; the switch then accepts only the swords, axes, hoes,
		// shovels and pickaxes of the six listed tiers.
		if (material == null || material == Material.AIR)
			return false;
		switch (material)
		{
			case NETHERITE_SWORD, NETHERITE_AXE, NETHERITE_HOE, NETHERITE_SHOVEL, NETHERITE_PICKAXE, DIAMOND_SWORD, IRON_SWORD, GOLDEN_SWORD, STONE_SWORD, WOODEN_SWORD, DIAMOND_AXE, IRON_AXE, GOLDEN_AXE, STONE_AXE, WOODEN_AXE, DIAMOND_HOE, IRON_HOE, GOLDEN_HOE, STONE_HOE, WOODEN_HOE, DIAMOND_SHOVEL, IRON_SHOVEL, GOLDEN_SHOVEL, STONE_SHOVEL, WOODEN_SHOVEL, DIAMOND_PICKAXE, IRON_PICKAXE, GOLDEN_PICKAXE, STONE_PICKAXE, WOODEN_PICKAXE ->
			{
				return true;
			}
			default ->
			{
				return false;
			}
		}
	}

	public static boolean isArmorMaterial(Material material)
	{
		// Delegates to Bukkit's ARMOR enchantment target, so anything that target includes counts
		// as armor.
		return EnchantmentTarget.ARMOR.includes(material);
	}

	public static boolean isHeadMaterial(Material material)
	{
		// Matches by constant name, so PLAYER_HEAD and also wall variants such as PLAYER_WALL_HEAD
		// return true.
		return material.toString().endsWith("_HEAD");
	}

	public static boolean hasSilkTouch(ItemStack itemStack)
	{
		// The meta check comes first so an item without meta returns false. The level is then read
		// through the stack's getEnchantments, while hasEnchant asks the meta.
		if (itemStack.hasItemMeta() && itemStack.getItemMeta().hasEnchants())
		{
			return itemStack.getEnchantments().containsKey(Enchantment.SILK_TOUCH);
		}
		return false;
	}

	public static boolean hasEnchant(ItemStack itemStack, Enchantment enchantment)
	{
		if (itemStack.hasItemMeta() && itemStack.getItemMeta().hasEnchants())
		{
			return itemStack.getItemMeta().hasEnchant(enchantment);
		}
		return false;
	}

	public static int getEnchantLevel(ItemStack itemStack, Enchantment enchantment)
	{
		// Unlike hasEnchant, this does not check for item meta first.
		return itemStack.getItemMeta().getEnchantLevel(enchantment);
	}

	public static void mergeNbt(ItemStack result, ItemStack mergeable)
	{
		// Both stacks are wrapped; merge runs on the wrapper of result and save follows it, so the
		// merged data ends up on result.
		NItem mergeableNative = new NItem(mergeable);
		NItem resultNative = new NItem(result);
		resultNative.merge(mergeableNative);
		resultNative.save();
	}

	public static void setDisplayName(ItemStack itemStack, String name)
	{
		ItemMeta meta = itemStack.getItemMeta();
		meta.setDisplayName(name);
		itemStack.setItemMeta(meta);
	}

	public static void setCustomName(ItemStack item, Component name)
	{
		// Wraps the stack in a new NItem and delegates; setItemCustomName calls save after the
		// name change.
		setItemCustomName(new NItem(item), name);
	}

	public static void setItemCustomName(NItem item, Component name)
	{
		// The Adventure component is turned into JSON before it is stored as the custom name.
		item.setCustomName(Comp.componentToJson(name));
		item.save();
	}

	@Nullable
	public static String getCustomNameJson(ItemStack item)
	{
		return new NItem(item).getCustomNameJson();
	}

	@Nullable
	public static Component getCustomName(ItemStack item)
	{
		// A null JSON means there is no custom name, so null is returned instead of being parsed.
		String json = getCustomNameJson(item);
		if (json == null)
			return null;

		return Comp.jsonToComponent(json);
	}

	public static void copyLore(@NotNull CustomItemBehavior copyFrom, @NotNull CustomItemBehavior dest)
	{
		// Both sides are converted to craft stacks so the data component copy works on that form.
		ItemStack destBukkit = NBT.item.convertToCraft(dest);
		NBT.dataComponents.copyLore(NBT.item.convertToCraft(copyFrom), destBukkit);
		//destBukkit has the updates applied
		dest.applyChanges();
	}

	public static void appendLore(NItem nitem, List<String> lore)
	{
		// Lore lines are passed as JSON strings; save follows the append.
		NBT.dataComponents.appendLoreJson(nitem.getItem(), lore);
		nitem.save();
	}

	public static void setLore(ItemStack itemStack, @NotNull List<String> lore)
	{
		ItemMeta meta = itemStack.getItemMeta();
		meta.setLore(lore);
		itemStack.setItemMeta(meta);
	}

	public static void setLoreComponents(ItemStack itemStack, List<BaseComponent[]> components)
	{
		ItemMeta meta = itemStack.getItemMeta();
		meta.setLoreComponents(components);
		itemStack.setItemMeta(meta);
	}

	public static void hideAttributes(ItemStack itemStack)
	{
		ItemMeta meta = itemStack.getItemMeta();
		meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		itemStack.setItemMeta(meta);
	}

	public static ItemStack setPotionColor(ItemStack itemStack, @Nullable Color color)
	{
		// The cast throws ClassCastException when the meta is not PotionMeta, so call this only
		// for potion items. A null color clears the custom color, which is how clearPotionColor
		// works.
		PotionMeta meta = (PotionMeta) itemStack.getItemMeta();
		meta.setColor(color);
		itemStack.setItemMeta(meta);
		return itemStack;
	}

	public static ItemStack clearPotionColor(ItemStack itemStack)
	{
		return setPotionColor(itemStack, null);
	}

	/**
	 * Consumes the item, if it's on the main hand
	 *
	 * @param player the player
	 */
	public static void consumeMainHand(Player player)
	{
		// Does nothing for an empty hand or a non-positive amount; otherwise the held stack's
		// amount drops by one.
		if (player.getInventory().getItemInMainHand() == null || player.getInventory().getItemInMainHand().getType() == Material.AIR ||
			player.getInventory().getItemInMainHand().getAmount() <= 0 ||
			player.getInventory().getItemInMainHand().getAmount() - 1 < 0)
		{
			return;
		}
		player.getInventory().getItemInMainHand().setAmount(player.getInventory().getItemInMainHand().getAmount() - 1);
	}

	/**
	 * Consumes the item, if it's on the offhand
	 *
	 * @param player the player
	 */
	public static void consumeOffHand(Player player)
	{
		// Same checks as consumeMainHand, applied to the off hand.
		if (player.getInventory().getItemInOffHand() == null || player.getInventory().getItemInOffHand().getType() == Material.AIR ||
			player.getInventory().getItemInOffHand().getAmount() <= 0 ||
			player.getInventory().getItemInOffHand().getAmount() - 1 < 0)
		{
			return;
		}
		player.getInventory().getItemInOffHand().setAmount(player.getInventory().getItemInOffHand().getAmount() - 1);
	}

	/**
	 * @return the <b>same</b> itemstack, for convenience
	 */
	public static ItemStack reduceAmount(ItemStack item, int amount)
	{
		// No lower bound is applied: reducing 3 by 5 passes -2 to setAmount.
		if (item == null || item.getType() == Material.AIR)
			return item;

		item.setAmount(item.getAmount() - amount);
		return item;
	}

	public static int decrementOne(ItemStack item)
	{
		// Returns the remaining count, e.g. 5 becomes 4 and 4 is returned.
		return shrinkAmount(item, 1);
	}

	/**
	 * @return the amount remaining, or 0 if the item is null or air
	 */
	public static int shrinkAmount(ItemStack item, int amount)
	{
		// Unlike reduceAmount, this returns the count read back after setAmount rather than the
		// stack, e.g. 5 shrunk by 2 returns 3.
		if (item == null || item.getType() == Material.AIR)
			return 0;

		item.setAmount(item.getAmount() - amount);
		return item.getAmount();
	}

	public static void incrementAmount(ItemStack item)
	{
		// Never goes past the material's max stack size: a stack of 64 with a max of 64 stays at
		// 64, while 63 becomes 64.
		if (item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ||
			item.getAmount() + 1 > item.getType().getMaxStackSize())
		{
			return;
		}
		item.setAmount(item.getAmount() + 1);
	}

	/**
	 * This method also removes the item if the damage exceeds maxDurability!
	 *
	 * @param item The item to damage
	 * @param amount Amount to increase the damage
	 */
	@Deprecated
	public static ItemStack damageItem(ItemStack item, int amount)
	{
		// Null items and items whose meta is not Damageable are returned unchanged.
		if (item == null || !(item.getItemMeta() instanceof Damageable meta))
			return item;

		// When the Unbreaking roll says to ignore this hit, no damage is added at all.
		if (!rollUnbreaking(item))
			return item;

		// The sum is narrowed to short before it is stored.
		meta.setDamage((short) (amount + meta.getDamage()));
		item.setItemMeta(meta);
		// Compares against the material's max durability only, not a meta max damage; once damage
		// passes it, e.g. damage 251 against a max of 250, the stack becomes AIR.
		if (meta.getDamage() > item.getType().getMaxDurability())
			item.setType(Material.AIR);

		return item;
	}

	/**
	 * @return remaining durability, ie: the inverse of damage.
	 */
	public static int getRemainingDurability(ItemStack item)
	{
		if (item == null || !(item.getItemMeta() instanceof Damageable meta))
			return 0;

		// Uses the same max as getMaxDurability. Returns 0 for items without Damageable meta.
		return getMaxDurability(item) - meta.getDamage();
	}

	/**
	 * Will always return this item's max durability.
	 * <br><br>
	 * <table border="1">
	 * <tr><td>ItemMeta.hasMaxDamage()</td><td>ItemMeta.getMaxDamage()</td></tr>
	 * <tr><td>true</td><td>getMaxDamage()</td></tr>
	 * <tr><td>false</td><td>material.getMaxDurability()</td></tr>
	 * </table>
	 *
	 * @param item The item to get its current {@link Damageable#getMaxDamage()}
	 * @return the max durability. If it's not damageable, returns 0.
	 */
	public static int getMaxDurability(ItemStack item)
	{
		if (item == null || !(item.getItemMeta() instanceof Damageable meta))
			return 0;

		// The meta's max damage wins over the material value: a custom max of 500 on a material
		// with 250 returns 500.
		if (meta.hasMaxDamage())
			return meta.getMaxDamage();
		else
			return item.getType().getMaxDurability();
	}

	/**
	 * Same rule as getMaxDurability, for callers that already hold the material and the Damageable
	 * meta, so no further getItemMeta call is needed.
	 */
	public static int getDurabilityLimit(Material material, Damageable damageable)
	{
		if (damageable.hasMaxDamage())
			return damageable.getMaxDamage();
		else
			return material.getMaxDurability();
	}

	/**
	 * NBT key Damage.
	 * You may want {@link #repairItem(ItemStack, int)}, which will
	 * take into account {@link Material#getMaxDurability()} ()
	 */
	public static void setRemainingDurability(ItemStack item, int value)
	{
		if (item == null || !(item.getItemMeta() instanceof Damageable meta))
			return;

		// Damage is the max minus the wanted remaining value, e.g. max 250 and value 50 store
		// damage 200. No clamping is done here.
		meta.setDamage(getMaxDurability(item) - value);
		item.setItemMeta(meta);
	}

	/**
	 * Repairs an item, but taking into account {@link #getMaxDurability(ItemStack)}.
	 * This doesn't use the anvil repair cost, ie: it's free.
	 *
	 * @param amount How much to increase the current remaining durability
	 */
	public static ItemStack repairItem(ItemStack item, int amount)
	{
		if (item == null || !(item.getItemMeta() instanceof Damageable meta))
			return item;

		// Example: max 250 and damage 100 give remaining 150; adding 200 gives 350, which is
		// clamped to 250, so damage becomes 0.
		int newRemainingDurability = getRemainingDurability(item) + amount;
		if (newRemainingDurability > getMaxDurability(item))
			newRemainingDurability = getMaxDurability(item);

		// getDurabilityLimit uses the same rule as getMaxDurability, so the stored damage is the
		// max minus the clamped remaining value.
		meta.setDamage(getDurabilityLimit(item.getType(), meta) - newRemainingDurability);
		item.setItemMeta(meta);
		return item;
	}

	/**
	 * Increase item damage.
	 * Takes into account item's {@link Damageable#getDamage()} and{@link Damageable#getMaxDamage()}.
	 *
	 * @param item The item to add damage
	 * @param perTick How much to increase the damage
	 * @return the same item
	 */
	public static ItemStack addDamage(ItemStack item, int perTick)
	{
		if (item == null || !(item.getItemMeta() instanceof Damageable meta))
			return item;

		// The whole increase is skipped rather than clamped: damage 240 with max 250 and perTick
		// 20 would reach 260, so nothing changes; reaching exactly 250 is allowed.
		if ((meta.getDamage() + perTick) > getMaxDurability(item))
			return item;

		meta.setDamage(meta.getDamage() + perTick);
		item.setItemMeta(meta);
		return item;
	}

	/**
	 * @param item The item to {@link Damageable#setMaxDamage(int)}
	 * @param range The range
	 */
	public static void setMaxDamage(@Nullable ItemStack item, int range)
	{
		if (item == null || !(item.getItemMeta() instanceof Damageable meta))
			return;

		// Sets the meta's own max damage, which getMaxDurability and getDurabilityLimit then
		// prefer over the material value.
		meta.setMaxDamage(range);
		item.setItemMeta(meta);
	}

	/**
	 * @param item The item to set unbreakable
	 * @param unbreakable unbreakable
	 */
	public static void setUnbreakable(@Nullable CustomItemBehavior item, boolean unbreakable)
	{
		if (item == null || !(item.getItemMeta() instanceof Damageable meta))
			return;

		// Applies only when the meta is Damageable; any other meta is left alone.
		meta.setUnbreakable(unbreakable);
		item.setItemMeta(meta);
	}

	public static ItemStack resetDamage(ItemStack item)
	{
		// Items whose meta is not Damageable are returned untouched.
		if (item.getItemMeta() instanceof Damageable meta)
		{
			meta.setDamage(0);
			item.setItemMeta(meta);
		}

		return item;
	}

	/**
	 * <b>This won't use {@link Damageable#getMaxDamage()} at all</b> for the calculations.
	 */
	public static void reduceDamage(ItemStack item, double perTick)
	{
		// The cast throws ClassCastException for meta that is not Damageable. perTick is cut to a
		// short first, so 2.7 lowers damage by 2.
		Damageable meta = (Damageable) item.getItemMeta();
		meta.setDamage(meta.getDamage() - (short) perTick);
		item.setItemMeta(meta);
	}

	public static boolean isBroken(ItemStack item)
	{
		if (item.getItemMeta() instanceof Damageable meta)
		{
			// A limit of zero or less means the item has no durability, so it never counts as
			// broken; otherwise broken means damage strictly above the limit.
			int limit = getDurabilityLimit(item.getType(), meta);
			if (limit <= 0)
				return false;

			return meta.getDamage() > limit;
		}
		return false;
	}

	/**
	 * @return true if should decrease durability, false if should ignore because of the Unbreaking enchantment
	 */
	public static boolean rollUnbreaking(ItemStack item)
	{
		// Without Unbreaking the hit always counts.
		if (item.getItemMeta().hasEnchant(Enchantment.UNBREAKING))
		{
			return unbreakingRoll(item.getItemMeta().getEnchantLevel(Enchantment.UNBREAKING));
		}

		return true;
	}

	public static boolean unbreakingRoll(int level)
	{
		// Passes only when MathUtil.randomInt returns 1 for the bounds 1 and 1 + level; level 3
		// gives the bounds 1 and 4, and the upper bound grows with the level.
		return MathUtil.randomInt(1, 1 + level) == 1;
	}

	public static ItemStack getMainHandItem(Player player)
	{
		return player.getInventory().getItemInMainHand();
	}

	/**
	 * @param item We can't give null items
	 */
	public static void giveItem(Player player, ItemStack item)
	{
		// Goes straight to dropOverflow, so anything that does not fit is dropped at the player's
		// location.
		dropOverflow(player, item);
	}

	public static void giveItems(Player player, ItemStack... items)
	{
		for (ItemStack item : items)
		{
			// Null entries are skipped instead of being passed to addItem.
			if (item == null)
				continue;
			giveItem(player, item);
		}
	}

	public static void giveItemIfNotNull(Player player, ItemStack item)
	{
		if (item != null)
			giveItem(player, item);
	}

	public static void dropOverflow(Player player, ItemStack... items)
	{
		// Items that didn't fit are dropped at the player's feet
		player.getInventory().addItem(items).forEach((integer, item) ->
		{
			// addItem returns the leftovers keyed by argument index; empty or AIR leftovers are
			// not dropped.
			if (item == null || item.getType() == Material.AIR)
				return;
			Item droppedItem = player.getWorld().dropItem(player.getLocation(), item);
			try
			{
				// setOwner ties the drop to this player; NoSuchMethodError is caught for server
				// APIs that lack the method, which leaves the drop without an owner.
				droppedItem.setOwner(player.getUniqueId());
			}
			catch (NoSuchMethodError e)
			{
			}
			// A delay of zero lets the drop be picked up at once.
			droppedItem.setPickupDelay(0);
		});
	}

	public static boolean hasDurability(Material material)
	{
		// Checks the material only; isDamageable also accepts a meta max damage.
		return material.getMaxDurability() > 0;
	}

	public static boolean isDamageable(ItemStack item)
	{
		// Material durability is checked first; otherwise a Damageable meta counts only if it has
		// its own max damage.
		if (item.getType().getMaxDurability() > 0)
			return true;

		if (item.getItemMeta() instanceof Damageable meta)
			return meta.hasMaxDamage();

		return false;
	}

	public static String getColoredDisplayName(@Nullable ItemStack stack, ChatColor color)
	{
		// A null stack gives null.
		if (stack == null)
			return null;

		String displayName;
		// The meta display name comes first, then the server's localized name, then a name built
		// from the enum.
		if (stack.hasItemMeta() && stack.getItemMeta().hasDisplayName())
		{
			displayName = stack.getItemMeta().getDisplayName();
		}
		else
		{
			try
			{
				// getI18NDisplayName is missing on some server APIs; the NoSuchMethodError falls
				// back to the enum name.
				displayName = stack.getI18NDisplayName();
			}
			catch (NoSuchMethodError e)
			{
				// capitalizeFully splits only on whitespace, so DIAMOND_SWORD becomes
				// "Diamond_sword" and then "Diamond sword".
				displayName = WordUtils.capitalizeFully(stack.getType().toString()).replace("_", " ");
			}
		}

		// A name that begins with the white color code has all its color codes stripped; any other
		// name is returned as it is.
		if (displayName.startsWith(org.bukkit.ChatColor.WHITE.toString()))
		{
			return org.bukkit.ChatColor.stripColor(displayName);
		}

		return displayName;
	}

	public static String getColoredDisplayName(ItemStack stack, org.bukkit.ChatColor color)
	{
		String displayName;
		if (stack.hasItemMeta() && stack.getItemMeta().hasDisplayName())
		{
			// This overload adds the color prefix on every path.
			displayName = color + stack.getItemMeta().getDisplayName();
		}
		else
		{
			try
			{
				displayName = color + stack.getI18NDisplayName();
			}
			catch (NoSuchMethodError e)
			{
				displayName = color + WordUtils.capitalizeFully(stack.getType().toString()).replace("_", " ");
			}
		}

		return displayName;
	}

	/**
	 * @return the localized display name of the material
	 */
	public static String getLocalizedName(Material material)
	{
		// Uses the localized name when the method exists; only the fallback text gets the gray
		// prefix.
		String realName = "";

		try
		{
			realName = new ItemStack(material).getI18NDisplayName();
		}
		catch (NoSuchMethodError e)
		{
			realName = org.bukkit.ChatColor.GRAY + WordUtils.capitalizeFully(material.toString()).replace("_", " ");
		}

		return realName;
	}

	/**
	 * @return a name used by vanilla in the lang file
	 */
	public static String getTranslationKey(Material material)
	{
		String category = material.isBlock() ? "block" : "item";

		// The inner format turns %% into a placeholder, giving "block.minecraft.%s" or
		// "item.minecraft.%s"; STONE becomes "block.minecraft.stone" and DIAMOND_SWORD becomes
		// "item.minecraft.diamond_sword".
		return String.format(String.format("%s.minecraft.%%s", category), material.toString().toLowerCase());
	}

	/**
	 * @return the attack damage of the given material
	 */
	@SuppressWarnings("DuplicateBranchesInSwitch")
	public static double getAttackDamage(Material material)
	{
		// A fixed value per tool; every hoe and any unlisted material, AIR included, returns 1.
		switch (material)
		{
			case NETHERITE_SWORD ->
			{
				return 8;
			}
			case NETHERITE_AXE ->
			{
				return 10;
			}
			case NETHERITE_SHOVEL ->
			{
				return 6.5;
			}
			case NETHERITE_PICKAXE ->
			{
				return 6;
			}
			case DIAMOND_SWORD ->
			{
				return 7;
			}
			case IRON_SWORD ->
			{
				return 6;
			}
			case GOLDEN_SWORD ->
			{
				return 4;
			}
			case STONE_SWORD ->
			{
				return 5;
			}
			case WOODEN_SWORD ->
			{
				return 4;
			}
			case DIAMOND_AXE ->
			{
				return 9;
			}
			case IRON_AXE ->
			{
				return 9;
			}
			case GOLDEN_AXE ->
			{
				return 7;
			}
			case STONE_AXE ->
			{
				return 9;
			}
			case WOODEN_AXE ->
			{
				return 7;
			}
			case NETHERITE_HOE, DIAMOND_HOE, IRON_HOE, GOLDEN_HOE, STONE_HOE, WOODEN_HOE ->
			{
				return 1;
			}
			case DIAMOND_SHOVEL ->
			{
				return 5.5;
			}
			case IRON_SHOVEL ->
			{
				return 4.5;
			}
			case GOLDEN_SHOVEL ->
			{
				return 2.5;
			}
			case STONE_SHOVEL ->
			{
				return 3.5;
			}
			case WOODEN_SHOVEL ->
			{
				return 2.5;
			}
			case DIAMOND_PICKAXE ->
			{
				return 5;
			}
			case IRON_PICKAXE ->
			{
				return 4;
			}
			case GOLDEN_PICKAXE ->
			{
				return 2;
			}
			case STONE_PICKAXE ->
			{
				return 3;
			}
			case WOODEN_PICKAXE ->
			{
				return 2;
			}
			case TRIDENT ->
			{
				return 9;
			}
			default ->
			{
				return 1;
			}
		}
	}

	public static boolean isValidMaterial(String material)
	{
		try
		{
			// valueOf is case-sensitive and throws for unknown names or null; any exception gives
			// false, so "stone" fails while "STONE" passes.
			Material.valueOf(material);
			return true;
		}
		catch (Exception ignored)
		{
		}
		return false;
	}

	public static boolean isOffHandInteract(PlayerInteractEvent event)
	{
		// Any other hand, a null hand included, counts as not the off hand.
		return event.getHand() == EquipmentSlot.OFF_HAND;
	}

	public static boolean isOffHandEntityInteract(PlayerInteractEntityEvent event)
	{
		return event.getHand() == EquipmentSlot.OFF_HAND;
	}

	public static boolean isLog(Material material)
	{
		switch (material)
		{
			// Only these logs and stems count; stripped and wood variants are not in the list.
			case OAK_LOG, SPRUCE_LOG, BIRCH_LOG, JUNGLE_LOG, ACACIA_LOG, DARK_OAK_LOG, CRIMSON_STEM, WARPED_STEM -> {return true;}
			default -> {return false;}
		}
	}

	public static boolean isLeaves(Material material)
	{
		switch (material)
		{
			// Nether and warped wart blocks count as leaves here, along with the six listed leaf
			// types.
			case OAK_LEAVES, SPRUCE_LEAVES, BIRCH_LEAVES, JUNGLE_LEAVES, ACACIA_LEAVES, DARK_OAK_LEAVES, NETHER_WART_BLOCK, WARPED_WART_BLOCK -> {return true;}
			default -> {return false;}
		}
	}

	public static void consumeForPlace(BlockPlaceEvent event)
	{
		// The hand that placed the block is the one consumed; any hand other than OFF_HAND falls
		// to the main hand.
		if (event.getHand() == EquipmentSlot.OFF_HAND)
			consumeOffHand(event.getPlayer());
		else
			consumeMainHand(event.getPlayer());
	}

	/**
	 * Wrapper around {@link EntityHelper#getProjectileItem}
	 *
	 * @param projectile The entity projectile
	 * @return the ItemStack used to throw/shoot this projectile or null
	 */
	@Nullable
	public static ItemStack getProjectileItem(Projectile projectile)
	{
		// Returns whatever EntityHelper reports, which may be null.
		return EntityHelper.getProjectileItem(projectile);
	}

	public static boolean isThrowable(ItemStack item)
	{
		switch (item.getType())
		{
			// Only these six item types count as throwable.
			case TRIDENT, EXPERIENCE_BOTTLE, EGG, ENDER_PEARL, SPLASH_POTION, SNOWBALL -> {return true;}
			default -> {return false;}
		}
	}

	public static void playBreakEffect(@Nullable Player player, ItemStack itemStack)
	{
		if (player != null)
		{
			// Does nothing for a null player. The sound plays at volume 10 and pitch 1 for this
			// player only.
			player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 10, 1);
			// The particles appear one block ahead along the look direction and 0.5 higher: 10
			// item particles with offsets 0.3, 0.5 and 0.3 and speed 0.1, drawn from itemStack.
			player.getWorld().spawnParticle(Particle.ITEM, player.getLocation().add(player.getLocation().getDirection()).add(0, 0.5, 0), 10, 0.3, 0.5, 0.3, 0.1, itemStack);
		}
	}

	public static void playBreakEffectAt(Location location, ItemStack itemStack)
	{
		// Cloned because add changes the Location, which would otherwise move the caller's object.
		location = location.clone();
		location.getWorld().playSound(location, Sound.ENTITY_ITEM_BREAK, 10, 1);
		location.getWorld().spawnParticle(Particle.ITEM, location.add(location.getDirection()).add(0, 0.5, 0), 10, 0.3, 0.5, 0.3, 0.1, itemStack);
	}

	/**
	 * Get attack speed of an ItemStack.
	 *
	 * @param item The ItemStack to get its attack speed
	 * @return Attack speed value of the item. If item is air or not a tool, will return 1
	 */
	public static float getAttackSpeed(ItemStack item)
	{
		// AIR is checked first; the switch default also gives 1.
		if (item.getType() == Material.AIR)
			return 1;

		return switch (item.getType())
			{
				// One value per tier, the same for every tool of that tier: golden is highest at
				// 12 and wooden lowest at 2.
				case NETHERITE_SWORD, NETHERITE_AXE, NETHERITE_HOE, NETHERITE_SHOVEL, NETHERITE_PICKAXE -> 9;
				case DIAMOND_SWORD, DIAMOND_AXE, DIAMOND_HOE, DIAMOND_SHOVEL, DIAMOND_PICKAXE -> 8;
				case IRON_SWORD, IRON_AXE, IRON_HOE, IRON_SHOVEL, IRON_PICKAXE -> 6;
				case GOLDEN_SWORD, GOLDEN_AXE, GOLDEN_HOE, GOLDEN_SHOVEL, GOLDEN_PICKAXE -> 12;
				case STONE_SWORD, STONE_AXE, STONE_HOE, STONE_SHOVEL, STONE_PICKAXE -> 4;
				case WOODEN_SWORD, WOODEN_AXE, WOODEN_HOE, WOODEN_SHOVEL, WOODEN_PICKAXE -> 2;
				default -> 1;
			};
	}

	public static void copyEnchants(ItemStack from, ItemStack to)
	{
		ItemMeta fromMeta = from.getItemMeta();
		ItemMeta toMeta = to.getItemMeta();

		if (fromMeta.hasEnchants())
		{
			for (var entry : fromMeta.getEnchants().entrySet())
			{
				// The higher level wins: copying Sharpness 3 onto an item with Sharpness 4 is
				// skipped, while onto Sharpness 2 it becomes 3.
				if (toMeta.getEnchantLevel(entry.getKey()) >= entry.getValue())
				{
					continue;
				}
				// The true flag ignores the level limit, so levels above an enchantment's normal
				// max are kept.
				toMeta.addEnchant(entry.getKey(), entry.getValue(), true);
			}
		}

		to.setItemMeta(toMeta);
	}

	public static void copyCustomModelData(ItemStack from, ItemStack to)
	{
		ItemMeta fromMeta = from.getItemMeta();
		ItemMeta toMeta = to.getItemMeta();

		// When the source has no model data, the target is set to 0 rather than keeping its own
		// value.
		if (fromMeta.hasCustomModelData())
		{
			toMeta.setCustomModelData(fromMeta.getCustomModelData());
		}
		else
			toMeta.setCustomModelData(0);

		to.setItemMeta(toMeta);
	}

	public static void removeEnchants(ItemStack item)
	{
		ItemMeta meta = item.getItemMeta();

		// The meta is written back even when there were no enchantments to remove.
		if (meta.hasEnchants())
		{
			for (var entry : meta.getEnchants().entrySet())
			{
				meta.removeEnchant(entry.getKey());
			}
		}

		item.setItemMeta(meta);
	}

	public static int getCustomModelData(ItemStack item)
	{
		ItemMeta meta = item.getItemMeta();
		// 0 stands for no custom model data, the same value copyCustomModelData writes.
		if (!meta.hasCustomModelData())
			return 0;
		return meta.getCustomModelData();
	}

	public static void setCustomModelData(ItemStack item, int data)
	{
		ItemMeta meta = item.getItemMeta();
		meta.setCustomModelData(data);
		item.setItemMeta(meta);
	}

	public static boolean isEmpty(@Nullable ItemStack item)
	{
		// Null and AIR both count as empty.
		if (item == null)
			return true;
		return item.getType() == Material.AIR;
	}

	public static ItemStack emptyItem()
	{
		return new ItemStack(Material.AIR);
	}

	public static boolean isPickupIntoHeldSlot(PlayerPickupItemEvent event)
	{
		// No slot found means the pickup cannot land in the held slot.
		Integer slot = findPickupSlot(event);
		if (slot == null) return false;

		// Compares the predicted slot with the selected hotbar index.
		return slot == event.getPlayer().getInventory().getHeldItemSlot();
	}

	public static Integer findPickupSlot(PlayerPickupItemEvent event)
	{
		// The stack of the dropped item entity is the one placed.
		return findSlotFor(event.getPlayer(),event.getItem().getItemStack());
	}

	public static Integer findSlotFor(Player player, ItemStack stack)
	{
		Inventory inventory = player.getInventory();
		// The first stack of the same type and meta, whatever its amount; otherwise the first
		// empty slot is used.
		int index = -1;
		// The loop stops at the first similar stack, since index is no longer -1; isSimilar
		// ignores the amount.
		for (int i = 0; index == -1 && i < inventory.getSize(); i++)
		{
			if (stack.isSimilar(inventory.getItem(i)))
				index = i;
		}
		// Only that first similar stack is checked; if it is full, no later partial stack is
		// searched and the first empty slot is used instead.
		if(index != -1)
		{
			ItemStack existing = inventory.getItem(index);
			if (existing == null)
			{
				//it's an empty stack - unlikely
				index = -1;
			}
			else if (existing.getAmount() >= existing.getMaxStackSize())
			{
				//if it's too large then we can't stack
				index = -1;
			}
		}

		if (index == -1)
		{
			// firstEmpty returns -1 when no slot is empty, and that becomes null below.
			index = inventory.firstEmpty();
		}

		if(index == -1)
		{
			return null;
		}
		return index;
	}

	public static ItemStack cloneWithAmount(ItemStack itemStack, int amount)
	{
		// The clone leaves the source stack unchanged; only the copy gets the new amount.
		ItemStack item = itemStack.clone();
		item.setAmount(amount);

		return item;
	}

	public static boolean isArmorSlot(EquipmentSlot slot)
	{
		// The same four slots as ARMOR_SLOTS.
		return slot == EquipmentSlot.HEAD || slot == EquipmentSlot.CHEST || slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET;
	}
}
