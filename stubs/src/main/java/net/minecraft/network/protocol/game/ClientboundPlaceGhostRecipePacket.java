// Stand-in for the server's ClientboundPlaceGhostRecipePacket: shows a recipe's ingredients as ghosts in a window.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public class ClientboundPlaceGhostRecipePacket implements Packet<Object> {
    private final int containerId;
    private final ResourceLocation recipe;

    public ClientboundPlaceGhostRecipePacket(int containerId, ResourceLocation recipe) {
        this.containerId = containerId;
        this.recipe = recipe;
    }

    public int getContainerId() {
        return containerId;
    }

    public ResourceLocation getRecipe() {
        return recipe;
    }
}
