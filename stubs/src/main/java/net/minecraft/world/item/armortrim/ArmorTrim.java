// Stand-in for the server's ArmorTrim component: a trim's material and pattern, whose tooltip line can be hidden.
package net.minecraft.world.item.armortrim;

import net.minecraft.resources.ResourceLocation;

public record ArmorTrim(ResourceLocation material, ResourceLocation pattern, boolean showInTooltip) {
    public ArmorTrim withTooltip(boolean showInTooltip) {
        return new ArmorTrim(material, pattern, showInTooltip);
    }
}
