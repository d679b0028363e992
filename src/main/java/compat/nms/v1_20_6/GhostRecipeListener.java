package compat.nms.v1_20_6;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketAdapter.AdapterParameteters;
import com.comphenix.protocol.events.PacketEvent;

/**
 * Hands recipe-book clicks to the handler, and cancels outgoing auto-recipe packets while ghost
 * recipes are hidden for the player.
 */
class GhostRecipeListener extends PacketAdapter {

    final RecipeFixes owner;

    GhostRecipeListener(RecipeFixes owner, AdapterParameteters params) {
        super(params);
        this.owner = owner;
    }

    public void onPacketReceiving(PacketEvent event) {
        // Field 1 of the incoming request carries the recipe id, as in the other versions.
        owner.handlePacketPlayInAutoRecipe(event, event.getPacket().getModifier().read(1).toString());
    }

    public void onPacketSending(PacketEvent event) {
        if (!owner.isHideGhostRecipe(event.getPlayer())) return;
        // The flag is cleared before cancelling, so only one outgoing packet is swallowed per time
        // it is set.
        RecipeFixes.setDiscardGhostRecipePackets(event.getPlayer(), false);
        event.setCancelled(true);
    }

}
