// Stand-in for CraftBukkit 1.20.6's relocated ProxiedNativeCommandSender: the unversioned one, under this name.
package org.bukkit.craftbukkit.v1_20_R4.command;

import net.minecraft.commands.CommandSourceStack;

import org.bukkit.command.CommandSender;

public class ProxiedNativeCommandSender extends org.bukkit.craftbukkit.command.ProxiedNativeCommandSender {
    public ProxiedNativeCommandSender(CommandSourceStack handle, CommandSender caller, CommandSender callee) {
        super(handle, caller, callee);
    }
}
