/*
 * Rewrites each outgoing recipe unlock packet so the client never receives fake recipes. Ids whose
 * namespace begins with the fake prefix are dropped from both the recipe list and the highlight
 * list, and the filtered lists replace the originals in the packet.
 */
package adapter.nms.v1_21_1;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import app.api.RecipeHandlerBase;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.game.ClientboundRecipePacket;
import net.minecraft.resources.ResourceLocation;

import org.bukkit.plugin.Plugin;

class RecipePacketListener extends PacketAdapter {

    RecipePacketListener(RecipeFilter owner, Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        super(plugin, listenerPriority, types);
    }

    @Override
    public void onPacketSending(PacketEvent event) {

        final PacketContainer packet = event.getPacket();
        final ClientboundRecipePacket handle = (ClientboundRecipePacket) packet.getHandle();
        final List<ResourceLocation> addOnly = new ArrayList<>();
        final List<ResourceLocation> displayedFilter = new ArrayList<>();

        // Example: a list holding one vanilla id and one fake-namespaced id leaves only the
        // vanilla id, and an empty list stays empty.
        for(final ResourceLocation recipe: handle.getRecipes()) {
            if(recipe.getNamespace().startsWith(RecipeHandlerBase.FAKE_RECIPE_NAMESPACE_PREFIX)) continue;
            addOnly.add(recipe);
        }

        // Highlighted ids are filtered separately, since a fake id could appear in either list.
        for(final ResourceLocation recipe: handle.getHighlights()) {
            if(recipe.getNamespace().startsWith(RecipeHandlerBase.FAKE_RECIPE_NAMESPACE_PREFIX)) continue;
            displayedFilter.add(recipe);
        }

        //Update packet
        event.getPacket().getModifier().write(1, addOnly);
        event.getPacket().getModifier().write(2, displayedFilter);
    }


}
