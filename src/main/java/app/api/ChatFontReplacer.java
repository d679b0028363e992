/*
 * Swaps font-image names in chat text for their glyphs, in both server packet components and
 * Adventure components. Every public entry leads to replace, which matches the font-image pattern,
 * looks each match up in the shared font image registry and puts in the glyph, with an optional
 * hover. A Pointer flag records whether anything matched, so the packet path writes back only the
 * components that changed.
 */
package app.api;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.reflect.StructureModifier;

import dev.lone.LoneLibs.Pointer;
import dev.lone.LoneLibs.chat.Comp;

import lonelibs.net.kyori.adventure.text.Component;
import lonelibs.net.kyori.adventure.text.TextReplacementConfig;
import lonelibs.net.kyori.adventure.text.event.HoverEvent;

/**
 * Turns ":name:" in chat components into the font images' glyphs.
 */
public final class ChatFontReplacer {
    private ChatFontReplacer() {}

    /**
     * Replaces the font images in each server chat component the packet holds.
     */
    public static void replaceFontImages(PacketContainer packet, boolean addHover, String hoverText) {
        // Holds every field of the packet whose type is exactly the server chat component, so a
        // packet with several text fields has each one handled.
        StructureModifier<net.minecraft.network.chat.Component> components = packet.getSpecificModifier(net.minecraft.network.chat.Component.class);
        for (int i = 0; i < components.size(); i++) {
            net.minecraft.network.chat.Component nms = components.read(i);
            if (nms == null) continue;
            // A fresh flag for each field, so one changed field does not force the others to be
            // rewritten.
            Pointer<Boolean> changed = Pointer.point(false);
            Component replaced = replace(Comp.nmsToComponent(nms), addHover, hoverText, changed);
            // Writing back only when a glyph was swapped avoids converting unchanged components
            // back to server form.
            if (changed.v) components.write(i, (net.minecraft.network.chat.Component) Comp.componentToNms(replaced));
        }
    }

    /**
     * With addHover each glyph shows the hover text, its "{name}" being what is typed for it.
     */
    public static Component replaceFontImages(Component component, boolean addHover, String hoverText) {
        return replace(component, addHover, hoverText, Pointer.point(false));
    }

    public static Component replaceFontImages(Component component, Pointer<Boolean> changed) {
        return replace(component, false, null, changed);
    }

    /**
     * Runs the same glyph replacement as the other entries, with no hover and no change flag the
     * caller can read.
     */
    public static Component restoreFontImages(Component component) {
        return replace(component, false, null, Pointer.point(false));
    }

    private static Component replace(Component component, boolean addHover, String hoverText, Pointer<Boolean> changed) {
        FontImageRegistry images = CustomContentApi.getInstance().fontImages;
        return component.replaceText(TextReplacementConfig.builder().match(FontImageListener.FONT_IMAGE_PATTERN).replacement((match, text) -> {
            CustomContent image = images.getByName(match.group());
            // A match with no registered image keeps its text as it was typed and leaves the flag
            // unset.
            if (image == null) return text;
            changed.v = true;
            text.content(image.getRenderedText(false));
            // hoverText must be non-null whenever addHover is true; each "{name}" in it becomes
            // the image's chat text, e.g. ":smile:".
            if (addHover) text.hoverEvent(HoverEvent.showText(Component.text(hoverText.replace("{name}", image.getChatText()))));
            return text;
        }).build());
    }
}
