// Stand-in for DenizenCore's Mechanism: the mechanism being applied, which reports its errors.
package com.denizenscript.denizencore.objects;

import com.denizenscript.denizencore.utilities.debugging.Debug;

public class Mechanism {
    private final String name;

    public Mechanism(String name) {
        this.name = name;
    }

    public void echoError(String message) {
        Debug.echoError("Mechanism " + name + ": " + message);
    }
}
