/*
 * Watches outgoing mount packets at HIGHEST priority and cancels any whose entity id, the first
 * integer field, is in the manager's hiddenMountIds, so the client never receives those mount
 * updates. Packets that are already cancelled are left alone.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.Main;

class MountPacketFilter extends PacketAdapter {

    public MountPacketFilter() {
        super(
                new AdapterParameteters().plugin(Main.getInstance())
                        .listenerPriority(ListenerPriority.HIGHEST)
                        .types(PacketType.Play.Server.MOUNT)
        );
    }

    @Override
    public void onPacketSending(final PacketEvent event) {
        if (event.isCancelled()) {
            return;
        }

        final PacketContainer packet = event.getPacket();

        if (CustomEntityManager.getInstance().hiddenMountIds.contains(packet.getIntegers().read(0))) { //entity id
            event.setCancelled(true);
        }
    }
}
