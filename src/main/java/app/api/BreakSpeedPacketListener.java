/*
 * Sets the break speed to zero inside each outgoing attribute-update packet, skipping cancelled
 * packets, temporary players and packets PacketSender2 marks as ignored.
 */
package app.api;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

class BreakSpeedPacketListener extends PacketAdapter {
    BreakSpeedPacketListener(BreakManager manager, PacketAdapter.AdapterParameteters params) {
        super(params);
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        if (event.isCancelled()) {
            return;
        }
        if (event.isPlayerTemporary()) {
            return;
        }
        if( PacketSender2.isIgnoredPacket(event.getPacket().getHandle())){
            return;
        }
        SlotNames.getNms().setFakeBreakSpeedZero(event.getPlayer(), event.getPacket());
    }

}
