package app.api;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.jetbrains.annotations.Nullable;

/**
 * The base of the plug-in's recipes: the stack it is made for, its key, and the server's recipe
 * once it is registered. Its permission name completes the recipe nodes.
 */
public abstract class CustomItem {
    public final String namespace;
    public final String id;
    private final ItemStack stack;
    /**
     * 1 for cooking recipes, 2 for anvil recipes, 0 for crafting.
     */
    public int recipeType;
    public NamespacedKey key;
    public int ingredientCount;
    /**
     * The server's own recipe under the key, as the recipe book awards it.
     */
    public Object recipeKey;
    @Nullable Recipe recipe;

    protected CustomItem(RecipeProvider<?> owner, String namespace, String id, ItemStack stack) {
        this.namespace = namespace;
        this.id = id;
        this.stack = stack;
        // The key is namespace:id.
        this.key = new NamespacedKey(namespace, id);
    }

    protected CustomItem(ItemStack stack) {
        // Without namespace and id the key stays null until setKey gives one.
        this.namespace = null;
        this.id = null;
        this.stack = stack;
    }

    /**
     * "namespace.id".
     */
    public String getPermissionName() {
        // For example, namespace "ns" and id "sword" give "ns.sword".
        return namespace + "." + id;
    }

    public ItemStack getStack() {
        return stack;
    }

    /**
     * The custom item the stack is, or null for a vanilla stack.
     */
    @Nullable
    public CustomItemBehavior getBehavior() {
        return CustomContentApi.getInstance().getCustomItem(stack);
    }

    public NamespacedKey getKey() {
        return key;
    }

    public void setKey(NamespacedKey key) {
        this.key = key;
    }

    /**
     * The recipe-book group of the item's behaviour, or null when it has none.
     */
    @Nullable
    public RecipeGroup getGroup() {
        CustomItemBehavior behavior = getBehavior();
        // An empty group string means no group.
        return behavior == null || behavior.group.isEmpty() ? null : new RecipeGroup(behavior.group);
    }

    public boolean hasIngredients() {
        return true;
    }

    public boolean isValid() {
        return true;
    }

    public boolean hasRecipe() {
        return recipe != null;
    }

    @Nullable
    public Recipe getRecipe() {
        return recipe;
    }

    public void setVanillaRecipe(Recipe recipe) {
        this.recipe = recipe;
    }
}
