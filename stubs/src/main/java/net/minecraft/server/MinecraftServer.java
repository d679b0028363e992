// Stand-in for the server's MinecraftServer: only the members this plug-in calls.
package net.minecraft.server;

import net.minecraft.network.chat.Component;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.CraftServer;

import java.util.UUID;

public abstract class MinecraftServer {
    /** The running server, the one behind Bukkit's. */
    public static MinecraftServer getServer() {
        return ((CraftServer) Bukkit.getServer()).getServer();
    }

    /** A resource pack offered by the server. */
    public record ServerResourcePackInfo(UUID id, String url, String hash, boolean isRequired, Component prompt) {
    }
}
