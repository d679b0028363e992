// Stand-in for the server's SectionPos: the position of a 16x16x16 section, in sections.
package net.minecraft.core;

public record SectionPos(int x, int y, int z) {
}
