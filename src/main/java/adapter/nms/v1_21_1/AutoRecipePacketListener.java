/*
 * Relays auto-recipe packets through ProtocolLib: an incoming request passes its recipe id to the
 * owning RecipeFilter as text, and an outgoing one may be suppressed.
 */
package adapter.nms.v1_21_1;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import net.minecraft.resources.ResourceLocation;

class AutoRecipePacketListener extends PacketAdapter {

    final RecipeFilter owner;

    AutoRecipePacketListener(final RecipeFilter owner,PacketAdapter.AdapterParameteters parameters) {
        super(parameters);
        this.owner = owner;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Field index 1 of the incoming packet is read as the recipe id and passed on in its
        // namespace:path text form.
        final ResourceLocation recipeId = (ResourceLocation) event.getPacket().getModifier().read(1);
        owner.handlePacketPlayInAutoRecipe(event,recipeId.toString());
    }

    @Override
    public void onPacketSending(PacketEvent event) {

        final boolean hideGhostRecipes = owner.isHideGhostRecipe(event.getPlayer());

        if(!hideGhostRecipes) return;

        RecipeFilter.setDiscardGhostRecipePackets(event.getPlayer(),false);
        event.setCancelled(true);
    }


}
