// Stand-in for Citizens' MetadataStore: an NPC's data by key, some of it saved with the NPC.
package net.citizensnpcs.api.npc;

import java.util.HashMap;
import java.util.Map;

public class MetadataStore {
    private final Map<Object, Object> values = new HashMap<>();

    public void set(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Not saved with the NPC here, unlike Citizens.
     */
    public void setPersistent(NPC.Metadata key, Object value) {
        values.put(key, value);
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(NPC.Metadata key, T def) {
        return (T) values.getOrDefault(key, def);
    }
}
