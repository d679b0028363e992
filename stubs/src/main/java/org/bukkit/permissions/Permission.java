// Stand-in for the Bukkit API's Permission: a registered node with its default.
package org.bukkit.permissions;

public class Permission {
    /** What an unregistered node defaults to. */
    public static final PermissionDefault DEFAULT_PERMISSION = PermissionDefault.OP;

    private final String name;
    private final String description;
    private final PermissionDefault defaultValue;

    public Permission(String name, String description, PermissionDefault defaultValue) {
        this.name = name;
        this.description = description;
        // A null default stays null here; Bukkit uses DEFAULT_PERMISSION.
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public PermissionDefault getDefault() {
        return defaultValue;
    }
}
