// Stand-in for the server's SoundType: the sounds of a block's material, "block.<name>.<action>".
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType WOOD = new SoundType("wood");

    private final String name;

    private SoundType(String name) {
        this.name = name;
    }

    /**
     * Each call builds a new SoundEvent; the server's SoundType returns the same one each time.
     */
    private SoundEvent sound(String action) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace("block." + name + "." + action));
    }

    public SoundEvent getBreakSound() {
        return sound("break");
    }

    public SoundEvent getPlaceSound() {
        return sound("place");
    }

    public SoundEvent getHitSound() {
        return sound("hit");
    }

    public SoundEvent getStepSound() {
        return sound("step");
    }

    public SoundEvent getFallSound() {
        return sound("fall");
    }
}
