// Stand-in for the Bukkit API's Attribute: the attributes this plug-in sets, with their default base values.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MAX_HEALTH(20), GENERIC_MOVEMENT_SPEED(0.7), GENERIC_FLYING_SPEED(0.4);

    private final double defaultValue;

    Attribute(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
