package app.api;

import dev.lone.itemsadder.Main;

import lonelibs.dev.lone.fastnbt.nms.nbt.NCompound;
import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;
import lonelibs.net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.Repairable;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

/**
 * A custom item loaded from the item config: the stack it is made as, its config elements and
 * its actions per trigger. A stack is recognised as this item by the "namespace" and "id" it
 * carries in its custom data.
 */
public class CustomItemBehavior extends ItemStack implements NamespacedElement {
    /**
     * The custom data compound that marks the plug-in's items; the last part of its package name.
     */
    public static final String DATA_KEY = Main.class.getPackageName().substring(Main.class.getPackageName().lastIndexOf('.') + 1);

    public final String namespace;
    public final String id;
    public final NamespacedKey itemKey;
    public final Components components = new Components();
    private final Map<ItemTrigger, List<ActionHandler>> actions = new EnumMap<>(ItemTrigger.class);
    /**
     * The recipe-book group of the item's recipes; none by default.
     */
    public String group = "";
    public final Set<ItemTrigger> triggers = actions.keySet();
    boolean visibleName;
    @Nullable ChatColor glowColor;
    /**
     * What the item's text components go through before they are shown, e.g. font image replacement.
     */
    @Nullable Function<Component, FilteredComponent> componentFilter;
    ItemConfig config;

    public CustomItemBehavior(String namespace, String id, Material material, String displayName) {
        // The item is itself a stack of its material; getItemStack hands out copies of it.
        super(material);
        this.namespace = namespace;
        this.id = id;
        this.itemKey = new NamespacedKey(namespace, id);
        ItemMeta meta = getItemMeta();
        meta.setDisplayName(displayName);
        setItemMeta(meta);
        NItem nbt = new NItem(this);
        // This compound with "namespace" and "id" is what getNamespacedId and isCustomItem read
        // from any stack.
        NCompound data = nbt.getOrCreateCompound(DATA_KEY);
        data.setString("namespace", namespace);
        data.setString("id", id);
        nbt.save();
    }

    public static void setComponentFilter(CustomItemBehavior item, Function<Component, FilteredComponent> filter) {
        item.componentFilter = filter;
    }

    /**
     * The config elements of an item, by key.
     */
    public static class Components extends HashMap<String, ConfigElement> {
        public final List<ItemSlot> slots = new ArrayList<>();

        public boolean has(String key) {
            return containsKey(key);
        }

        public void set(String key, ConfigElement element) {
            put(key, element);
        }

        @Nullable
        public TextureBundle getTextureBundle() {
            return (TextureBundle) get(TextureBundle.TEXTURE_BUNDLE_KEY);
        }
    }

    @Override
    public String getNamespacedID() {
        return itemKey.toString();
    }

    public String getDisplayName() {
        return getItemMeta().getDisplayName();
    }

    /**
     * A new stack of one of this item.
     */
    public ItemStack getItemStack() {
        ItemStack stack = new ItemStack(getType());
        stack.setItemMeta(getItemMeta());
        return stack;
    }

    /**
     * The item config this item was read from; its keys are under getConfigPath().
     */
    public ItemConfig getConfig() {
        return config;
    }

    public String getConfigPath() {
        return "items." + getNamespacedID();
    }

    public int getCustomModelData() {
        return ItemUtils.getCustomModelData(this);
    }

    public static void setCustomModelData(ItemStack stack, int data) {
        ItemUtils.setCustomModelData(stack, data);
    }

    public boolean hasVisibleName() {
        return visibleName;
    }

    @Nullable
    public ChatColor getGlowColor() {
        return glowColor;
    }

    /**
     * This item is its own stack, so edits made through NBT.item.convertToCraft are already in it.
     */
    public void applyChanges() {
    }

    public void addAction(ItemTrigger trigger, ActionHandler action) {
        // A list per trigger is made on its first action; actions keep the order they are added
        // in.
        actions.computeIfAbsent(trigger, t -> new ArrayList<>()).add(action);
    }

    /**
     * The actions of a trigger, in config order.
     */
    public List<ActionHandler> getTargets(Entity entity, ItemTrigger trigger) {
        // A trigger with no actions gives an immutable empty list, so callers must not add to the
        // result.
        return actions.getOrDefault(trigger, List.of());
    }

    public void dispatch(Entity entity, ItemTrigger trigger, ActionCall<ActionHandler> call) {
        for (ActionHandler action : getTargets(entity, trigger)) {
            call.call(action);
        }
    }

    public void dispatch(ItemTrigger trigger, Event event, ItemStack stack) {
        // The handlers get no entity here.
        dispatch(null, trigger, h -> h.handle(event, this, stack));
    }

    /**
     * "namespace:id" of the custom item the stack carries, or null.
     */
    @Nullable
    public static String getNamespacedId(@Nullable ItemStack stack) {
        // Checked first, so the compound is only read from a stack that has it.
        if (!isCustomItem(stack)) return null;
        NCompound data = new NItem(stack).getCompound(DATA_KEY);
        // For example, namespace "ns" and id "sword" give "ns:sword".
        return data.getString("namespace") + ":" + data.getString("id");
    }

    public static boolean isCustomItem(@Nullable ItemStack stack) {
        // Null and air are never custom items.
        return stack != null && !stack.getType().isAir() && new NItem(stack).hasKey(DATA_KEY);
    }

    public static boolean matchesId(@Nullable ItemStack stack, String namespacedId) {
        return namespacedId.equals(getNamespacedId(stack));
    }

    /**
     * Wears the stack by the amount, unless Unbreaking saves it. At no durability left it breaks:
     * one is taken from the stack and a holding player gets the item break event.
     */
    public static void damage(ItemStack stack, int amount, LivingEntity holder) {
        // A stack without Damageable meta is left as it is, and so is one that Unbreaking spares.
        if (!(stack.getItemMeta() instanceof Damageable meta) || !ItemUtils.rollUnbreaking(stack)) return;
        meta.setDamage(meta.getDamage() + amount);
        stack.setItemMeta(meta);
        // Breaks only once no durability is left.
        if (ItemUtils.getRemainingDurability(stack) > 0) return;
        // The event gets a clone, so it sees the stack before one is taken from it.
        if (holder instanceof Player player) EventUtil.call(new PlayerItemBreakEvent(player, stack.clone()));
        ItemUtils.decrementOne(stack);
    }

    /**
     * Wears the item in the player's main hand.
     */
    public static void damageHeldItem(int amount, Player player) {
        damage(player.getInventory().getItemInMainHand(), amount, player);
    }

    /**
     * Both stacks are the same custom item.
     */
    public static boolean isSameItem(@Nullable ItemStack a, @Nullable ItemStack b) {
        // False when a is vanilla, even when b is vanilla too; a null b never matches a custom a.
        return isCustomItem(a) && Objects.equals(getNamespacedId(a), getNamespacedId(b));
    }

    public boolean matches(@Nullable CustomItemBehavior other) {
        return sameItem(this, other);
    }

    /**
     * The custom item's number in recipe grid hashes, or null for a vanilla stack.
     */
    @Nullable
    public static Integer getCustomId(@Nullable ItemStack stack) {
        String id = getNamespacedId(stack);
        // The String hash of "namespace:id", so the same id always gives the same number.
        return id == null ? null : id.hashCode();
    }

    public static boolean matchesId(int id, @Nullable ItemStack stack) {
        // A vanilla stack gives null, which never equals an id.
        return Objects.equals(getCustomId(stack), id);
    }

    public static boolean isRepairable(ItemStack stack) {
        return stack.getItemMeta() instanceof Repairable;
    }

    public static boolean isDamageable(ItemStack stack) {
        return ItemUtils.isDamageable(stack);
    }

    public static int getMaxDurability(ItemStack stack) {
        return ItemUtils.getMaxDurability(stack);
    }

    public static int getRemainingDurability(ItemStack stack) {
        return ItemUtils.getRemainingDurability(stack);
    }

    /**
     * Takes the amount off the stack's damage; null, and the stack unchanged, when it has less damage.
     */
    @Nullable
    public static ItemStack trySetDamage(ItemStack stack, int repair) {
        // For example, repairing 5 on damage 3 gives null, and on damage 8 leaves damage 3.
        if (!(stack.getItemMeta() instanceof Damageable meta) || meta.getDamage() < repair) return null;
        meta.setDamage(meta.getDamage() - repair);
        stack.setItemMeta(meta);
        return stack;
    }

    public static boolean sameItem(@Nullable CustomItemBehavior a, @Nullable CustomItemBehavior b) {
        // Two nulls count as the same item.
        return Objects.equals(a == null ? null : a.itemKey, b == null ? null : b.itemKey);
    }
}
