/*
 * Removes recipe ids whose namespace starts with FAKE_RECIPE_NAMESPACE_PREFIX from the outgoing
 * recipe-book packet, in both its recipe list and its highlighted list. Clients therefore never
 * see those recipes unlocked or flagged, and the remaining ids keep their order.
 */
package itemsadder.nms.v1_21;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import app.api.RecipeHandlerBase;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.game.ClientboundRecipePacket;
import net.minecraft.resources.ResourceLocation;

import org.bukkit.plugin.Plugin;

class RecipesPacketListener extends PacketAdapter {

    RecipesPacketListener(RecipeHandler owner, Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        super(plugin, listenerPriority, types);
    }

    @Override
    public void onPacketSending(PacketEvent packetEvent) {
        ClientboundRecipePacket recipePacket = (ClientboundRecipePacket) packetEvent.getPacket().getHandle();
        List<ResourceLocation> recipes = new ArrayList<>();
        List<ResourceLocation> highlightedRecipes = new ArrayList<>();
        for (ResourceLocation recipeResourceLocation : recipePacket.getRecipes()) {
            if (!recipeResourceLocation.getNamespace().startsWith(RecipeHandlerBase.FAKE_RECIPE_NAMESPACE_PREFIX)) {
                recipes.add(recipeResourceLocation);
            }
        }
        for (ResourceLocation recipeResourceLocation : recipePacket.getHighlights()) {
            if (!recipeResourceLocation.getNamespace().startsWith(RecipeHandlerBase.FAKE_RECIPE_NAMESPACE_PREFIX)) {
                highlightedRecipes.add(recipeResourceLocation);
            }
        }
        // Fields 1 and 2 of the packet are the recipe and highlight lists, and each is replaced by
        // its filtered copy. If every id was fake, the list is left empty.
        packetEvent.getPacket().getModifier().write(1, recipes);
        packetEvent.getPacket().getModifier().write(2, highlightedRecipes);
    }
}
