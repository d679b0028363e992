// Stand-in for the server's MapColor: only named as the class whose fields the block categories were read from.
package net.minecraft.world.level.material;

public class MapColor {
}
