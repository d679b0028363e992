// Stand-in for the server's ParticleTypes: the particles the plug-in names.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType NOTE = new SimpleParticleType("note");

    private ParticleTypes() {}
}
