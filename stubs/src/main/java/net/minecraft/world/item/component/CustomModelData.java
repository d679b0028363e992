// Stand-in for the server's CustomModelData component.
package net.minecraft.world.item.component;

public record CustomModelData(int value) {
}
