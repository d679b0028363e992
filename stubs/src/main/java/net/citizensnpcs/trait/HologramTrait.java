// Stand-in for Citizens' HologramTrait: the NPC's name lines, with their height (-1 for Citizens' default).
package net.citizensnpcs.trait;

import net.citizensnpcs.api.trait.Trait;

public class HologramTrait extends Trait {
    private double lineHeight = -1;

    public HologramTrait() {
        super("hologramtrait");
    }

    public double getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(double lineHeight) {
        this.lineHeight = lineHeight;
    }
}
