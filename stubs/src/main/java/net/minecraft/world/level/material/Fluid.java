// Stand-in for the server's Fluid: water or lava, and how many ticks it waits between flows.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;

public class Fluid {
    private final String id;
    private final int tickDelay;

    public Fluid(String id, int tickDelay) {
        this.id = id;
        this.tickDelay = tickDelay;
    }

    /**
     * Ignores the level, unlike the server, where lava flows faster in ultrawarm dimensions.
     */
    public int getTickDelay(LevelReader level) {
        return tickDelay;
    }

    @Override
    public String toString() {
        return "Fluid{" + id + "}";
    }
}
