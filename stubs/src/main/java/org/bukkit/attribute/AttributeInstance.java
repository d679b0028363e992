// Stand-in for the Bukkit API's AttributeInstance: an attribute's base value.
package org.bukkit.attribute;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.baseValue = attribute.getDefaultValue();
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }
}
