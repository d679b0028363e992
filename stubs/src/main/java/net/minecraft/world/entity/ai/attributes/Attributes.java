// Stand-in for the server's Attributes: only the attributes this plug-in reads.
package net.minecraft.world.entity.ai.attributes;

/**
 * Plain Attributes with no ranges; the server's fields are registry holders.
 */
public final class Attributes {
    public static final Attribute ATTACK_DAMAGE = new Attribute("generic.attack_damage", 2.0);
    public static final Attribute ATTACK_SPEED = new Attribute("generic.attack_speed", 4.0);
    public static final Attribute MAX_HEALTH = new Attribute("generic.max_health", 20.0);
    public static final Attribute BLOCK_BREAK_SPEED = new Attribute("player.block_break_speed", 1.0);
    public static final Attribute STEP_HEIGHT = new Attribute("generic.step_height", 0.6);

    private Attributes() {}
}
