// Stand-in for the Bukkit API's Permissible: only the members this plug-in calls.
package org.bukkit.permissions;

import org.bukkit.plugin.Plugin;

public interface Permissible {
    boolean hasPermission(String name);

    boolean isOp();

    void setOp(boolean op);

    PermissionAttachment addAttachment(Plugin plugin, String name, boolean value);
}
