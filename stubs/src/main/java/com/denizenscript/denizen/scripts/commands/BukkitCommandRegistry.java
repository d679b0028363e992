// Stand-in for Denizen's BukkitCommandRegistry: registers a script command with DenizenCore.
package com.denizenscript.denizen.scripts.commands;

import com.denizenscript.denizencore.DenizenCore;
import com.denizenscript.denizencore.scripts.commands.AbstractCommand;

public final class BukkitCommandRegistry {
    private BukkitCommandRegistry() {}

    public static void registerCommand(Class<? extends AbstractCommand> type) {
        DenizenCore.commandRegistry.registerCommand(type);
    }
}
