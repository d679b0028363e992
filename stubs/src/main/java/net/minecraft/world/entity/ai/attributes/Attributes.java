// Stand-in for the server's Attributes: only the attributes this plug-in reads.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute ATTACK_DAMAGE = new Attribute("generic.attack_damage", 2.0);
    public static final Attribute ATTACK_SPEED = new Attribute("generic.attack_speed", 4.0);

    private Attributes() {}
}
