// Stand-in for Citizens' NPCRegistry: the NPCs, by id.
package net.citizensnpcs.api.npc;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class NPCRegistry implements Iterable<NPC> {
    private final Map<Integer, NPC> npcs = new TreeMap<>();

    public NPC createNPC(EntityType type, String name) {
        NPC npc = new NPC(npcs.size(), name, type);
        npcs.put(npc.getId(), npc);
        return npc;
    }

    public boolean isNPC(Entity entity) {
        for (NPC npc : npcs.values()) {
            if (npc.getEntity() == entity) return true;
        }
        return false;
    }

    @Override
    public Iterator<NPC> iterator() {
        return npcs.values().iterator();
    }
}
