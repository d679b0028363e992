// Stand-in for the server's ClientboundUpdateRecipesPacket: every recipe of the server, as a player gets them.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.crafting.RecipeHolder;

import java.util.List;

public class ClientboundUpdateRecipesPacket implements Packet<Object> {
    private final List<RecipeHolder<?>> recipes;

    public ClientboundUpdateRecipesPacket(List<RecipeHolder<?>> recipes) {
        this.recipes = recipes;
    }

    public List<RecipeHolder<?>> getRecipes() {
        return recipes;
    }
}
