// Stand-in for the server's ClientboundRecipePacket: recipes added to or removed from a player's recipe book.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

import java.util.List;

public class ClientboundRecipePacket implements Packet<Object> {
    private final State state;
    private final List<ResourceLocation> recipes;
    private final List<ResourceLocation> toHighlight;

    public ClientboundRecipePacket(State state, List<ResourceLocation> recipes, List<ResourceLocation> toHighlight) {
        this.state = state;
        this.recipes = recipes;
        this.toHighlight = toHighlight;
    }

    public State getState() {
        return state;
    }

    public List<ResourceLocation> getRecipes() {
        return recipes;
    }

    public List<ResourceLocation> getHighlights() {
        return toHighlight;
    }

    public enum State {
        INIT, ADD, REMOVE
    }
}
