package app.api;

import com.comphenix.protocol.events.PacketContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused")
public abstract class ShadowEntity {
    public static final double SHADOW_HEIGHT_OFFSET = 0.35;

    static Constructor<ShadowEntity> constructor;
    private static boolean failed = false;

    protected PacketContainer teleportPacket;

    protected PositionVector pos;

    /**
     * Create a ShadowEntity instance
     *
     * @param location Shadow Location
     * @return A ShadowEntity instance, or null if the implementation could not be created
     */
    @Nullable
    public static ShadowEntity generate(Location location) {
        // After one failure every later call returns null without retrying, for the life of the
        // class.
        if (failed) {
            return null;
        }
        if (constructor == null) {
            // The constructor is looked up once and cached in a static field shared by all calls.
            constructor = ImplementationLoader.findConstructor(ShadowEntity.class, true, Location.class);
            if (constructor == null) {
                failed = true;
                ErrorLog.warn("Failed to get shadow constructor.");
                return null;
            }
        }
        try {
            return constructor.newInstance(location);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            // A single instantiation error disables shadow generation for every later call, not
            // just this one.
            failed = true;
            ErrorLog.error("Error getting shadow constructor", e);
            return null;
        }
    }

    /**
     * Generate and spawn shadow for list of players
     *
     * @param viewersList List of players
     */
    public abstract void spawnShadow(List<Viewer> viewersList);

    /**
     * Remove shadow for list of players
     *
     * @param viewersList List of players
     */
    public abstract void removeShadow(List<Viewer> viewersList);

    /**
     * Teleport shadow to given coordinates
     *
     * @param newX        X coordinate for movement
     * @param newY        Y coordinate for movement
     * @param newZ        Z coordinate for movement
     * @param viewersList List of players
     */
    public abstract void teleportShadow(double newX, double newY, double newZ, List<Viewer> viewersList);

    /**
     * Send shadow packet to a player
     *
     * @param player Player to send packet to
     * @param packet Preset packet
     */
    public void sendPacket(Player player, PacketContainer packet) {
        // All shadow packets go through PacketSender2 with the flag false.
        PacketSender2.sendPacket(player, packet, false);
    }
}
