package app.api;

/**
 * The settings a crafting recipe is read with; none are read yet.
 */
public class RecipeSettings {
}
