// Stand-in for the server's ServerboundPlaceRecipePacket: a click on a recipe of the recipe book.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public class ServerboundPlaceRecipePacket implements Packet<Object> {
    private final int containerId;
    private final ResourceLocation recipe;
    private final boolean shiftDown;

    public ServerboundPlaceRecipePacket(int containerId, ResourceLocation recipe, boolean shiftDown) {
        this.containerId = containerId;
        this.recipe = recipe;
        this.shiftDown = shiftDown;
    }

    public int getContainerId() {
        return containerId;
    }

    public ResourceLocation getRecipe() {
        return recipe;
    }
}
