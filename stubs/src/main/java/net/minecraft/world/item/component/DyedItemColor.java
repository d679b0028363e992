// Stand-in for the server's DyedItemColor component: a dye colour whose tooltip line can be hidden.
package net.minecraft.world.item.component;

public record DyedItemColor(int rgb, boolean showInTooltip) {
    public DyedItemColor withTooltip(boolean showInTooltip) {
        return new DyedItemColor(rgb, showInTooltip);
    }
}
