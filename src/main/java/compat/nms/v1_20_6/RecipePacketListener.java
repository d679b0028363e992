/*
 * Removes every recipe id whose namespace begins with the fake prefix from outgoing recipe-book
 * packets. It filters the full recipe list and the highlighted list separately, then writes both
 * new lists back over the packet's own fields before it is sent.
 */
package compat.nms.v1_20_6;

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

class RecipePacketListener extends PacketAdapter {

    RecipePacketListener(RecipeFixes owner, Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        super(plugin, listenerPriority, types);
    }

    public void onPacketSending(PacketEvent event) {
        ClientboundRecipePacket packetHandle = (ClientboundRecipePacket) event.getPacket().getHandle();
        List<ResourceLocation> recipes = new ArrayList<>();
        List<ResourceLocation> highlightedRecipes = new ArrayList<>();
        // Ids that start with the prefix are skipped; all others keep their order. A packet made
        // only of fake ids goes out with empty lists.
        for (ResourceLocation recipe : packetHandle.getRecipes()) {
            if (recipe.getNamespace().startsWith(RecipeHandlerBase.FAKE_RECIPE_NAMESPACE_PREFIX)) continue;
            recipes.add(recipe);
        }
        for (ResourceLocation recipe : packetHandle.getHighlights()) {
            if (recipe.getNamespace().startsWith(RecipeHandlerBase.FAKE_RECIPE_NAMESPACE_PREFIX)) continue;
            highlightedRecipes.add(recipe);
        }

        // Fields 1 and 2 of the packet hold the recipe list and the highlight list; the filtered
        // copies replace them.
        event.getPacket().getModifier().write(1, recipes);
        event.getPacket().getModifier().write(2, highlightedRecipes);
    }

}
