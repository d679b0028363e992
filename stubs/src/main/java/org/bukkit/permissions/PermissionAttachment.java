// Stand-in for the Bukkit API's PermissionAttachment: explicit node values set on one permissible.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

public class PermissionAttachment {
    private final Map<String, Boolean> permissions = new LinkedHashMap<>();

    public void setPermission(String name, boolean value) {
        permissions.put(name.toLowerCase(), value);
    }

    public void unsetPermission(String name) {
        permissions.remove(name.toLowerCase());
    }

    public Map<String, Boolean> getPermissions() {
        // Bukkit gives a copy instead.
        return permissions;
    }
}
