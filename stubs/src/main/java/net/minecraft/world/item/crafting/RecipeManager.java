// Stand-in for the server's RecipeManager: the server's recipes by station kind, and the cached lookup a furnace
// keeps of the recipe it used last.
package net.minecraft.world.item.crafting;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.resources.ResourceLocation;

import java.util.Optional;

public class RecipeManager {
    public Multimap<RecipeType<?>, RecipeHolder<?>> byType = LinkedHashMultimap.create();

    public void addRecipe(RecipeType<?> type, RecipeHolder<?> recipe) {
        byType.put(type, recipe);
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return byType.values().stream().filter(recipe -> recipe.id().equals(id)).findFirst();
    }

    public boolean removeRecipe(ResourceLocation id) {
        return byType.values().removeIf(recipe -> recipe.id().equals(id));
    }

    public <T extends Recipe<?>> CachedCheck<Object, T> createCheck(RecipeType<T> type) {
        // This check never searches, so lastRecipe stays null; the game's check sets it to each
        // recipe it finds.
        return new CachedCheck<>() {
            /** The id of the recipe found last, tried first next time. */
            private ResourceLocation lastRecipe;

            @Override
            public ResourceLocation getLastRecipe() {
                return lastRecipe;
            }
        };
    }

    public interface CachedCheck<I, T extends Recipe<?>> {
        ResourceLocation getLastRecipe();
    }
}
