// Stand-in for the server's NBT Tag: one value of item or world data.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
