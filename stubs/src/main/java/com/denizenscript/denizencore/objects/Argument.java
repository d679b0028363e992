// Stand-in for DenizenCore's Argument: one argument of a script command, as written.
package com.denizenscript.denizencore.objects;

import com.denizenscript.denizencore.utilities.debugging.Debug;

public class Argument {
    private final String raw;

    public Argument(String raw) {
        this.raw = raw;
    }

    public String getRawValue() {
        return raw;
    }

    /** Whether every element of the argument, read as a list, is of the kind. */
    public boolean matchesArgumentList(Class<? extends ObjectTag> type) {
        for (String element : raw.split("\\|")) {
            if (ObjectTag.valueOf(type, element) == null) return false;
        }
        return true;
    }

    public ObjectTag asType(Class<? extends ObjectTag> type) {
        return ObjectTag.valueOf(type, raw);
    }

    public void reportUnhandled() {
        Debug.echoError("Unhandled argument: " + raw);
    }
}
