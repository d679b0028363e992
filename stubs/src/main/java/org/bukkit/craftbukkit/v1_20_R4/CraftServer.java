// Stand-in for CraftBukkit 1.20.6's relocated CraftServer: the unversioned CraftServer implements it.
package org.bukkit.craftbukkit.v1_20_R4;

import net.minecraft.server.dedicated.DedicatedServer;

import org.bukkit.Server;

public interface CraftServer extends Server {
    DedicatedServer getServer();
}
