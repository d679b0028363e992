// Stand-in for CraftBukkit's CraftChatMessage: legacy text to a server chat component, taken literally.
package org.bukkit.craftbukkit.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.PlainTextContents;

public class CraftChatMessage {
    public static Component fromStringOrNull(String message) {
        return message == null || message.isEmpty() ? null
                : MutableComponent.create(new PlainTextContents.LiteralContents(message));
    }

    /** As above; the flag changes nothing, as the text is taken literally either way. */
    public static Component fromStringOrNull(String message, boolean flag) {
        return fromStringOrNull(message);
    }
}
