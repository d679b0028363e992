/*
 * Rewrites the field at index 2 of outgoing packets. A value staged for the player in the pending
 * store wins; otherwise, when packet font images are enabled, the existing component has font
 * images restored and then unmasked.
 */
package app.api;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.LoneLibs.chat.Comp;

import lonelibs.net.kyori.adventure.text.Component;

class ChatPacketAdapter extends PacketAdapter {

    ChatPacketAdapter(FontImageListener owner, PacketAdapter.AdapterParameteters params) {
        super(params);
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        Object nmsComp = PendingStateStore.peek(event.getPlayer());
        if (nmsComp != null) {
            event.getPacket().getModifier().write(2, nmsComp);
            // Clearing right after the write makes a staged value apply to one packet only, so
            // later packets fall through to the normal path.
            PendingStateStore.clear(event.getPlayer());
        } else if (Config.nmsPacketFontImages)
        {
            final Component comp = Comp.nmsToComponent(event.getPacket().getModifier().read(2));
            final Component compProcessed = FontImageUnmasker.unmask(ChatFontReplacer.restoreFontImages(comp));
            event.getPacket().getModifier().write(2, Comp.componentToNms(compProcessed));
        }
    }
}
