// Stand-in for Citizens' SimpleNPCDataStore: saves every NPC under "npc.<id>" of its storage.
package net.citizensnpcs.api.npc;

import net.citizensnpcs.api.util.Storage;

public class SimpleNPCDataStore {
    private final Storage root;

    public SimpleNPCDataStore(Storage root) {
        this.root = root;
    }

    public void storeAll(NPCRegistry registry) {
        for (NPC npc : registry) npc.save(root.getKey("npc." + npc.getId()));
    }
}
