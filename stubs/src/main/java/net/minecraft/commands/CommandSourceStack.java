// Stand-in for the server's CommandSourceStack: a command's context, here only the source its output goes to.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    public final CommandSource source;

    public CommandSourceStack(CommandSource source) {
        this.source = source;
    }

    public CommandSourceStack withSource(CommandSource source) {
        return new CommandSourceStack(source);
    }

    /** Tells the source that the command failed, if it takes failures. */
    public void sendFailure(Component message) {
        if (source.acceptsFailure()) source.sendSystemMessage(message);
    }
}
