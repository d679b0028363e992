// Stand-in for the server's ClipContext: a ray from one point to another, and what stops it: solid blocks
// (COLLIDER) or any block with an outline (OUTLINE), and fluids when asked. Every block is a full cube.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.bukkit.craftbukkit.util.CraftMagicNumbers;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    /** Whether the ray stops in a block of this state. */
    public boolean stopsAt(BlockState state) {
        // Only NONE and ANY exist in this stub; the game also has SOURCE_ONLY and WATER.
        if (state.liquid()) return fluid == Fluid.ANY;
        if (state.isAir()) return false;
        return block == Block.OUTLINE || CraftMagicNumbers.getMaterial(state.getBlock()).isSolid();
    }

    public enum Block {
        COLLIDER, OUTLINE
    }

    public enum Fluid {
        NONE, ANY
    }
}
