// Stand-in for the server's AttributeSupplier: the base values of a kind of entity's attributes.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> baseValues;

    private AttributeSupplier(Map<Attribute, Double> baseValues) {
        this.baseValues = Map.copyOf(baseValues);
    }

    public double getBaseValue(Attribute attribute) {
        // A missing attribute throws NullPointerException here, not the server's
        // IllegalArgumentException.
        return baseValues.get(attribute);
    }

    public static class Builder {
        private final Map<Attribute, Double> baseValues = new HashMap<>();

        /** The attribute at its default value. */
        public Builder add(Attribute attribute) {
            return add(attribute, attribute.defaultValue());
        }

        public Builder add(Attribute attribute, double baseValue) {
            baseValues.put(attribute, baseValue);
            return this;
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(baseValues);
        }
    }
}
