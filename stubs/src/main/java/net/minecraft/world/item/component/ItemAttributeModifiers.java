// Stand-in for the server's ItemAttributeModifiers component: the modifiers an item adds to attributes, whose
// tooltip lines can be hidden.
package net.minecraft.world.item.component;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import java.util.List;

public record ItemAttributeModifiers(List<Entry> modifiers, boolean showInTooltip) {
    public ItemAttributeModifiers withTooltip(boolean showInTooltip) {
        return new ItemAttributeModifiers(modifiers, showInTooltip);
    }

    public record Entry(Attribute attribute, AttributeModifier modifier) {
    }
}
