/*
 * Resolves particle keys such as "flame" or "minecraft:flame" to Bukkit Particle constants through
 * a table built once from Particle.values(), keyed by namespace:key.
 */
package itemsadder.nms.v1_21;

import app.api.ParticleAdapter;
import app.api.VersionedImpl;

import java.util.HashMap;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.bukkit.NamespacedKey;
import org.bukkit.Particle;

@VersionedImpl(type = ParticleAdapter.class, version = Version.v1_21)
public class ParticleMapper implements ParticleAdapter {

    static final HashMap<String, Particle> particleKeys = new HashMap<>();
    static {
        for (Particle particle : Particle.values()) {
            try {
                NamespacedKey key = particle.getKey();
                particleKeys.put(key.getNamespace()+":"+key.getKey(), particle);
            } catch (UnsupportedOperationException ignored) {}
        }
        particleKeys.put("minecraft:ambient_entity_effect", Particle.ENTITY_EFFECT);
    }

    @Override
    public Particle toBukkit(String key) {
        // Keys with no colon get the minecraft prefix, so "flame" looks up "minecraft:flame"; an
        // unknown key returns null.
        if (!key.contains(":")&&!key.startsWith("minecraft:")){
            key = "minecraft:" + key;
        }
        return particleKeys.get(key);
    }
}
