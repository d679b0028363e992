package app.api;

import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;

import org.bukkit.event.server.BroadcastMessageEvent;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Finds members of server classes by type, where their names differ between versions.
 */
public final class ReflectionUtil {
    /**
     * Whether the server's system chat packets carry an Adventure component (Paper's), and whether its
     * broadcasts hand one out.
     */
    public static final boolean adventureChat = Arrays.stream(ClientboundSystemChatPacket.class.getDeclaredFields())
            .anyMatch(field -> field.getType().getName().endsWith("net.kyori.adventure.text.Component"));
    public static final boolean adventureBroadcast = Arrays.stream(BroadcastMessageEvent.class.getMethods())
            .anyMatch(method -> method.getName().equals("message"));

    private ReflectionUtil() {}

    /**
     * The first field the owner declares whose type is the given type or a subtype; null if none.
     */
    public static Field findFieldOfType(Class<?> owner, Class<?> type) {
        for (Field field : owner.getDeclaredFields()) {
            if (type.isAssignableFrom(field.getType())) return field;
        }
        return null;
    }
}
