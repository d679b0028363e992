// Stand-in for the server's Rotations: a pose's angles in degrees.
package net.minecraft.core;

public record Rotations(float getX, float getY, float getZ) {
}
