// Stand-in for DenizenCore's PropertyParser: the properties known per kind of value, by mechanism name.
package com.denizenscript.denizencore.objects.properties;

import java.util.HashMap;
import java.util.Map;

public final class PropertyParser {
    public static final Map<Class<?>, ClassPropertiesInfo> propertiesByClass = new HashMap<>();

    private PropertyParser() {}

    public static class ClassPropertiesInfo {
        public final Map<String, Object> propertiesByMechanism = new HashMap<>();
    }
}
