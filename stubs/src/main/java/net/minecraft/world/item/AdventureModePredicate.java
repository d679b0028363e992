// Stand-in for the server's AdventureModePredicate: the blocks an item may break in adventure mode, whose tooltip
// line can be hidden.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

import java.util.List;

public record AdventureModePredicate(List<ResourceLocation> blocks, boolean showInTooltip) {
    public AdventureModePredicate withTooltip(boolean showInTooltip) {
        return new AdventureModePredicate(blocks, showInTooltip);
    }
}
