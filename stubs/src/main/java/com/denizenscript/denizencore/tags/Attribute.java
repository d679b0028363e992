// Stand-in for DenizenCore's Attribute: the tag being read, which reports its errors.
package com.denizenscript.denizencore.tags;

import com.denizenscript.denizencore.utilities.debugging.Debug;

public class Attribute {
    private final String name;

    public Attribute(String name) {
        this.name = name;
    }

    public void echoError(String message) {
        Debug.echoError("Tag " + name + ": " + message);
    }
}
