/*
 * Removes the player's custom model whenever a respawn packet is about to be sent to that player,
 * unless another listener has already cancelled the packet; the packet itself goes through
 * unchanged.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.Main;

class RespawnPacketListener extends PacketAdapter {

    public RespawnPacketListener() {
        super(
                new AdapterParameteters().plugin(Main.getInstance())
                        .listenerPriority(ListenerPriority.HIGHEST)
                        .types(PacketType.Play.Server.RESPAWN)
        );
    }

    @Override
    public void onPacketSending(final PacketEvent event) {
        if (event.isCancelled()) {
            return;
        }

        // Remove the custom model from the player on respawn
        CustomEntityManager.getInstance().removePlayerModel(event.getPlayer());
    }
}
