// Stand-in for the server's DedicatedServerProperties: only the settings this plug-in touches.
package net.minecraft.server.dedicated;

import net.minecraft.server.MinecraftServer;

import java.util.Optional;

public class DedicatedServerProperties {
    /** The pack offered to joining players; empty when there is none. */
    public Optional<MinecraftServer.ServerResourcePackInfo> serverResourcePackInfo = Optional.empty();

    /**
     * 1.20.6: serverResourcePackInfo. A field cannot share its twin's value; the plug-in reads only its
     * type and writes the first field of that type, which is the one above.
     */
    public Optional<MinecraftServer.ServerResourcePackInfo> T = serverResourcePackInfo;
}
