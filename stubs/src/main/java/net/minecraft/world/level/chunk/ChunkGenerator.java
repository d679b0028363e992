// Stand-in for the server's ChunkGenerator: a world's generator, handed to features; the stand-in world generates
// nothing of its own.
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
}
