// Stand-in for DenizenCore's core: its script command registry.
package com.denizenscript.denizencore;

import com.denizenscript.denizencore.scripts.commands.CommandRegistry;

public final class DenizenCore {
    public static final CommandRegistry commandRegistry = new CommandRegistry();

    private DenizenCore() {}
}
