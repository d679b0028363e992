package app.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of recipe entries: a recipe-book group, or the shape a pattern takes ("3x2").
 */
public class RecipeGroup {
    public final String name;
    private final List<IngredientSource> entries = new ArrayList<>();

    public RecipeGroup(String name) {
        this.name = name;
    }

    public List<IngredientSource> getEntries() {
        // This is the live list: callers add entries to the group by changing it.
        return entries;
    }
}
