// Stand-in for DenizenCore's AbstractCommand: a script command, which parses its arguments and then runs.
package com.denizenscript.denizencore.scripts.commands;

import com.denizenscript.denizencore.exceptions.InvalidArgumentsException;
import com.denizenscript.denizencore.scripts.ScriptEntry;

import java.util.Collection;

public abstract class AbstractCommand {
    private String name;
    private String syntax;
    public int minimumArguments;
    public int maximumArguments;
    public boolean isProcedural;
    public boolean allowedDynamicPrefixes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSyntax() {
        return syntax;
    }

    public void setSyntax(String syntax) {
        this.syntax = syntax;
    }

    public void setRequiredArguments(int minimum, int maximum) {
        minimumArguments = minimum;
        maximumArguments = maximum;
    }

    /** A value for the debug report. */
    public static String db(String name, Object value) {
        return name + "='" + value + "'";
    }

    public abstract void parseArgs(ScriptEntry entry) throws InvalidArgumentsException;

    public abstract void execute(ScriptEntry entry);

    public static class TabCompletionsBuilder {
        /**
         * The completions are dropped in this stub, whereas Denizen offers them for tab
         * completion.
         */
        public void add(Collection<String> completions) {
        }
    }
}
