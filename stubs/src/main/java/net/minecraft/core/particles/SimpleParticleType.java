// Stand-in for the server's SimpleParticleType: a particle with no settings, known by its id.
package net.minecraft.core.particles;

public record SimpleParticleType(String id) implements ParticleOptions {
}
