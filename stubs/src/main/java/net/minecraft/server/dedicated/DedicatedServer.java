// Stand-in for the server's DedicatedServer: the running server with its server.properties settings.
package net.minecraft.server.dedicated;

import net.minecraft.server.MinecraftServer;

public class DedicatedServer extends MinecraftServer {
    private final DedicatedServerProperties properties = new DedicatedServerProperties();

    public DedicatedServerProperties getProperties() {
        return properties;
    }
}
