// Stand-in for the server's player Abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public float flyingSpeed = 0.05F;
    public float walkingSpeed = 0.1F;
}
