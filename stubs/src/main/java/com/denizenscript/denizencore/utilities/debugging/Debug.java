// Stand-in for DenizenCore's Debug: script debug output and errors, written to the server log.
package com.denizenscript.denizencore.utilities.debugging;

import com.denizenscript.denizencore.scripts.ScriptEntry;

import org.bukkit.Bukkit;

import java.util.Arrays;

public final class Debug {
    private Debug() {}

    public static void report(ScriptEntry entry, String name, Object... values) {
        Bukkit.getLogger().info("+> Executing '" + name + "': " + Arrays.toString(values));
    }

    public static void echoError(String message) {
        Bukkit.getLogger().warning("Denizen error: " + message);
    }
}
