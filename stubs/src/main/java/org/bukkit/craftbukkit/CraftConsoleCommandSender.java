// Stand-in for CraftBukkit's console sender: holds every permission and logs what it is sent.
package org.bukkit.craftbukkit;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

import java.util.logging.Logger;

public class CraftConsoleCommandSender implements ConsoleCommandSender {
    private final Logger logger;

    CraftConsoleCommandSender(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void sendMessage(String message) {
        logger.info(message);
    }

    @Override
    public Server getServer() {
        return Bukkit.getServer();
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }

    /**
     * The value is ignored, so the console stays op, where CraftBukkit's console throws
     * UnsupportedOperationException.
     */
    @Override
    public void setOp(boolean op) {
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) {
        throw new UnsupportedOperationException("The console holds every permission");
    }
}
