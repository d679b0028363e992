/*
 * Resolves particle names to Bukkit Particle constants through a map built once when the class
 * loads. The map is keyed by each particle's namespaced key and also holds one extra alias.
 * toBukkit adds the "minecraft:" namespace to bare names before the lookup and returns null for
 * unknown names.
 */
package adapter.nms.v1_21_1;

import app.api.ParticleAdapter;
import app.api.VersionedImpl;

import java.util.HashMap;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.bukkit.NamespacedKey;
import org.bukkit.Particle;

@VersionedImpl(type = ParticleAdapter.class, version = Version.v1_21_1)
@SuppressWarnings("deprecation")
public class ParticleLookup implements ParticleAdapter {
    static final HashMap<String, Particle> particleMap = new HashMap<>();
    
    static {
        // Particles whose getKey throws UnsupportedOperationException are left out of the map.
        for(Particle particle : Particle.values()) {
            try {
                NamespacedKey key = particle.getKey();
                particleMap.put(key.getNamespace() + ":" + key.getKey(), particle);
            } catch (UnsupportedOperationException ignored) {
                //noop
            }
        }
    
        // The name "minecraft:ambient_entity_effect" also resolves, to ENTITY_EFFECT.
        particleMap.put("minecraft:ambient_entity_effect", Particle.ENTITY_EFFECT);
    }
    
    @Override
    public Particle toBukkit(String particle) {
        // Only names without a colon get the default namespace. For example, "flame" becomes
        // "minecraft:flame", while "custom:spark" is looked up unchanged.
        if(!particle.contains(":") && !particle.startsWith("minecraft:")) {
            particle = "minecraft:" + particle;
        }
        return particleMap.get(particle);
    }
}
