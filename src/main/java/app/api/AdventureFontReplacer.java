package app.api;

import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;

import lonelibs.net.kyori.adventure.text.Component;

/**
 * Replaces font images in the Adventure components that a Paper server carries in its packets and events.
 */
public final class AdventureFontReplacer {
    private AdventureFontReplacer() {}

    /**
     * Replaces the font images in the packet's Adventure component at that index, where it has one.
     */
    public static void replaceFontImages(int index, PacketEvent event, boolean addHover, String hoverText) {
        StructureModifier<Component> components = event.getPacket().getSpecificModifier(Component.class);
        // readSafely gives null where the packet has no Component at that index, so such packets
        // pass untouched.
        Component component = components.readSafely(index);
        if (component != null) components.write(index, ChatFontReplacer.replaceFontImages(component, addHover, hoverText));
    }

    public static Component replaceFontImages(Component component) {
        // This runs the same glyph replacement as ChatFontReplacer, with no hover text.
        return ChatFontReplacer.restoreFontImages(component);
    }
}
