/*
 * Static facade that forwards every action bar call to one ActionBarHandler, which
 * ImplementationLoader loads when the lazily created singleton is first built. It also has small
 * helpers that read, hash or copy the first field of a ProtocolLib packet.
 */
package app.api;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.reflect.StructureModifier;

import java.util.Objects;

import org.bukkit.entity.Player;

@SuppressWarnings("ALL")
public final class ActionBarUtil {
    /**
     * Built during class initialization, so loading this class already creates the singleton and
     * loads the handler. It runs before the instance field below is declared, and that is harmless
     * because the field has no initializer to reset it.
     */
    public static final Object    EMPTY_COMPONENT = createComponent("");
    private final       ActionBarHandler handler         = ImplementationLoader.load(ActionBarHandler.class);
    private static      ActionBarUtil    instance;

    private static ActionBarUtil getInstance() {
        if (instance == null) {
            instance = new ActionBarUtil();
        }
        return instance;
    }

    public static ActionBarHandler getHandler() {
        return getInstance().handler;
    }

    ActionBarUtil() {
    }

    public static void clearActionbar(Player player) {
        getInstance().handler.clearActionbar(player);
    }

    public static void actionbar(Player player, String msg) {
        getInstance().handler.actionbar(player, msg);
    }

    public static void actionbar(Player player, Object component) {
        getInstance().handler.actionbar(player, component);
    }

    public static Object createComponent(String msg) {
        return getInstance().handler.createComponent(msg);
    }

    public static Object createComponentWithColor(String msg, int color) {
        return getInstance().handler.createComponent(msg, color);
    }

    public static boolean readFlag(PacketContainer packetContainer) {
        // readSafely yields null when the packet has no boolean at index 0, and that case is
        // treated as false.
        Boolean flag = packetContainer.getBooleans().readSafely(0);
        return flag != null ? flag : false;
    }

    public static Integer hashFirstField(PacketContainer packetContainer) {
        StructureModifier<Object> modifier = packetContainer.getModifier();
        // Hashes the field's hash code once more: a null field gives Objects.hash(null) = 31, and
        // a field hashing to 5 gives 31 + 5 = 36.
        return Objects.hash(modifier.read(0) == null ? null : modifier.read(0).hashCode());
    }

    public static void copyFirstField(PacketContainer sourceStructure, PacketContainer destinationStructure) {
        StructureModifier<Object> modifier = sourceStructure.getModifier();
        // Copies the reference held in field 0, not a deep copy, so both packets then share that
        // value.
        destinationStructure.getModifier().write(0, modifier.read(0));
    }
}
