// Stand-in for the server's LevelLightEngine: a world's light; the stand-in world is fully lit everywhere.
package net.minecraft.world.level.lighting;

public class LevelLightEngine {
}
