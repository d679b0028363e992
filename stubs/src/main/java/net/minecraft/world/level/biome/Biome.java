// Stand-in for the server's Biome: an entry of the biome registry; the stand-in world draws nothing from it.
package net.minecraft.world.level.biome;

public final class Biome {
}
