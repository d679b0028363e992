// Stand-in for DenizenCore's ScriptEntry: one run of a script command, with its arguments and the objects
// the command parsed from them.
package com.denizenscript.denizencore.scripts;

import com.denizenscript.denizencore.objects.Argument;
import com.denizenscript.denizencore.objects.core.ElementTag;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScriptEntry implements Iterable<Argument> {
    private final List<Argument> arguments;
    private final Map<String, Object> objects = new HashMap<>();

    public ScriptEntry(List<Argument> arguments) {
        this.arguments = arguments;
    }

    @Override
    public Iterator<Argument> iterator() {
        return arguments.iterator();
    }

    public boolean hasObject(String key) {
        return objects.containsKey(key);
    }

    public ScriptEntry addObject(String key, Object object) {
        objects.put(key, object);
        return this;
    }

    public Object getObject(String key) {
        return objects.get(key);
    }

    public ElementTag getElement(String key) {
        return (ElementTag) objects.get(key);
    }

    /**
     * Always true in this stub; Denizen's ScriptEntry answers from the script's debug settings.
     */
    public boolean dbCallShouldDebug() {
        return true;
    }
}
