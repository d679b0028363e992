/*
 * Passes client auto-recipe requests to the owning RecipeHandler and may cancel the server's
 * auto-recipe replies.
 */
package itemsadder.nms.v1_21;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import app.api.RecipeHandlerBase;

import net.minecraft.resources.ResourceLocation;

import org.bukkit.entity.Player;

class AutoRecipeListener extends PacketAdapter {

    private final RecipeHandler owner;

    AutoRecipeListener(RecipeHandler owner, PacketAdapter.AdapterParameteters listenerPriority) {
        super(listenerPriority);
        this.owner = owner;
    }

    @Override
    public void onPacketReceiving(PacketEvent packetEvent) {
        // Field 1 of the client packet holds the recipe id, which is handed on as its
        // "namespace:path" text.
        ResourceLocation recipeKey = (ResourceLocation) packetEvent.getPacket().getModifier().read(1);
        owner.handlePacketPlayInAutoRecipe(packetEvent, recipeKey.toString());
    }

    @Override
    public void onPacketSending(PacketEvent packetEvent) {
        Player player = packetEvent.getPlayer();
        // When the owner reports ghost recipes hidden for this player, the discard flag is cleared
        // and the reply is cancelled.
        if (owner.isHideGhostRecipe(player)) {
            RecipeHandlerBase.setDiscardGhostRecipePackets(player, false);
            packetEvent.setCancelled(true);
        }
    }

}
