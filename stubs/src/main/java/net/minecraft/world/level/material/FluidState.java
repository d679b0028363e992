// Stand-in for the server's FluidState: the fluid in a block, or none.
package net.minecraft.world.level.material;

import org.jetbrains.annotations.Nullable;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(null);

    @Nullable private final Fluid type;

    public FluidState(@Nullable Fluid type) {
        this.type = type;
    }

    public boolean isEmpty() {
        return type == null;
    }

    /**
     * Null for EMPTY, unlike the server, where an empty state has the empty fluid.
     */
    public Fluid getType() {
        return type;
    }
}
