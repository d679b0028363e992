package app.api;

import org.bukkit.Particle;

/**
 * Finds the Bukkit particle of a particle name.
 */
public interface ParticleAdapter {
    /**
     * Implemented per server version; what an unknown name gives is up to the implementation.
     */
    Particle toBukkit(String particle);
}
