// Stand-in for the server's AbstractFurnaceBlockEntity: a furnace's block entity with the recipe lookup it caches.
package net.minecraft.world.level.block.entity;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;

public class AbstractFurnaceBlockEntity {
    private final RecipeManager.CachedCheck<Object, AbstractCookingRecipe> quickCheck;

    public AbstractFurnaceBlockEntity(RecipeType<AbstractCookingRecipe> type) {
        this.quickCheck = MinecraftServer.getServer().getRecipeManager().createCheck(type);
    }
}
