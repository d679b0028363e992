// Stand-in for the server's CustomData component: a compound of free data on an item.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

public record CustomData(CompoundTag tag) {
    /** Holds a copy of the compound. */
    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    /** The compound itself, not a copy: not to be changed. */
    public CompoundTag getUnsafe() {
        return tag;
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }
}
