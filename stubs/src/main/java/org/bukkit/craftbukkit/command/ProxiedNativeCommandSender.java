// Stand-in for CraftBukkit's ProxiedNativeCommandSender: runs commands over a server command source stack for
// its caller, as the callee; what it is sent goes to the caller, whose permissions it holds.
package org.bukkit.craftbukkit.command;

import net.minecraft.commands.CommandSourceStack;

import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

import java.util.UUID;

public class ProxiedNativeCommandSender implements CommandSender {
    private final CommandSourceStack handle;
    private final CommandSender caller;
    private final CommandSender callee;

    public ProxiedNativeCommandSender(CommandSourceStack handle, CommandSender caller, CommandSender callee) {
        this.handle = handle;
        this.caller = caller;
        this.callee = callee;
    }

    public CommandSourceStack getHandle() {
        return handle;
    }

    @Override
    public void sendMessage(String message) {
        caller.sendMessage(message);
    }

    public void sendMessage(String... messages) {
        for (String message : messages) caller.sendMessage(message);
    }

    public void sendMessage(UUID sender, String message) {
        caller.sendMessage(message);
    }

    public void sendMessage(UUID sender, String... messages) {
        for (String message : messages) caller.sendMessage(message);
    }

    @Override
    public String getName() {
        return callee.getName();
    }

    @Override
    public boolean hasPermission(String name) {
        return caller.hasPermission(name);
    }

    @Override
    public boolean isOp() {
        return caller.isOp();
    }

    @Override
    public void setOp(boolean op) {
        caller.setOp(op);
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) {
        return caller.addAttachment(plugin, name, value);
    }
}
