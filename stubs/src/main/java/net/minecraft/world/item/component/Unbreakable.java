// Stand-in for the server's Unbreakable component, whose tooltip line can be hidden.
package net.minecraft.world.item.component;

public record Unbreakable(boolean showInTooltip) {
    public Unbreakable withTooltip(boolean showInTooltip) {
        return new Unbreakable(showInTooltip);
    }
}
