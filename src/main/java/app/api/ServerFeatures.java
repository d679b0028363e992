/*
 * Checks once, when the class loads, whether the server is Paper by looking up one of Paper's
 * classes without initializing it.
 */
package app.api;

/**
 * What the running server offers beyond the Bukkit API.
 */
public final class ServerFeatures {
    public static final boolean isPaper = hasClass("io.papermc.paper.configuration.WorldConfiguration");

    private ServerFeatures() {}

    private static boolean hasClass(String name) {
        try {
            Class.forName(name, false, ServerFeatures.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
