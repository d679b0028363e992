/*
 * Asks ImplementationLoader for the platform ResultLoader on every call, with no caching here.
 */
package app.api;

public class ClientFactories {
    public static ResultLoader getResultLoader() {
        return ImplementationLoader.load(ResultLoader.class);
    }
}
