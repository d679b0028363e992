// Stand-in for the server's AttributeInstance: an entity's base value of one attribute.
package net.minecraft.world.entity.ai.attributes;

import java.util.Set;
import java.util.function.Consumer;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.defaultValue();
    }

    /** One of no entity's: the stand-in tells no one when it changes. */
    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this(attribute);
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    /** Modifiers are not kept by the stand-in: none are added. */
    public Set<AttributeModifier> getModifiers() {
        return Set.of();
    }

    /**
     * Unclamped; the server clamps the value to the attribute's range.
     */
    public double getValue() {
        return baseValue;
    }
}
