// Stand-in for CraftBukkit's potion meta: an item meta with a colour.
package org.bukkit.craftbukkit.inventory;

import org.bukkit.Color;
import org.bukkit.inventory.meta.PotionMeta;

import java.util.Objects;

/**
 * Unlike CraftBukkit, no base potion or effects.
 */
public class CraftMetaPotion extends CraftMetaItem implements PotionMeta {
    private Color color;

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && Objects.equals(color, ((CraftMetaPotion) other).color);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + Objects.hashCode(color);
    }
}
