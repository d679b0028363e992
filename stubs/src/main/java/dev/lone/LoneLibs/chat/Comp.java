// Stand-in for the maker's chat library Comp: only the members this plug-in calls.
package dev.lone.LoneLibs.chat;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.PlainTextContents;

public final class Comp {
    private Comp() {}

    /** The server's chat component with the same text; styles are dropped. */
    public static Object componentToNms(Component component) {
        return MutableComponent.create(new PlainTextContents.LiteralContents(plain(component)));
    }

    /** The text of a server chat component; its styles are dropped. */
    public static Component nmsToComponent(Object nms) {
        return Component.text(((net.minecraft.network.chat.Component) nms).getString());
    }

    /** Legacy text, with section-sign colour codes. */
    public static String legacy(Component component) {
        return LegacyComponentSerializer.legacySection().serialize(component);
    }

    public static Component text(String text) {
        return Component.text(text);
    }

    public static String componentToJson(Component component) {
        return GsonComponentSerializer.gson().serialize(component);
    }

    public static Component jsonToComponent(String json) {
        return GsonComponentSerializer.gson().deserialize(json);
    }

    private static String plain(Component component) {
        StringBuilder text = new StringBuilder(component instanceof TextComponent t ? t.content() : "");
        for (Component child : component.children()) text.append(plain(child));
        return text.toString();
    }
}
