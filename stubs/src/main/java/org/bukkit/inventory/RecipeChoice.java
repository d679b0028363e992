// Stand-in for the Bukkit API's RecipeChoice: what a recipe slot accepts.
package org.bukkit.inventory;

import org.bukkit.Material;

import java.util.List;
import java.util.function.Predicate;

public interface RecipeChoice extends Predicate<ItemStack> {
    /** The stacks the slot shows. */
    List<ItemStack> getChoices();

    /** Stacks similar to one of its own. */
    class ExactChoice implements RecipeChoice {
        private final List<ItemStack> choices;

        public ExactChoice(ItemStack stack) {
            this.choices = List.of(stack.clone());
        }

        @Override
        public List<ItemStack> getChoices() {
            return choices;
        }

        @Override
        public boolean test(ItemStack stack) {
            return choices.stream().anyMatch(choice -> choice.isSimilar(stack));
        }
    }

    /** Stacks of one of its materials, whatever their meta. */
    class MaterialChoice implements RecipeChoice {
        private final List<Material> materials;

        public MaterialChoice(Material... materials) {
            // An empty list is kept here; Bukkit's constructor rejects it.
            this.materials = List.of(materials);
        }

        @Override
        public List<ItemStack> getChoices() {
            return materials.stream().map(ItemStack::new).toList();
        }

        @Override
        public boolean test(ItemStack stack) {
            return stack != null && materials.contains(stack.getType());
        }
    }
}
