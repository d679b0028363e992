// Stand-in for the Citizens plug-in: keeps the NPCs, the registered traits and the selection, and saves the
// NPCs to its (in-memory) storage.
package net.citizensnpcs;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.api.npc.NPCSelector;
import net.citizensnpcs.api.npc.SimpleNPCDataStore;
import net.citizensnpcs.api.trait.TraitFactory;
import net.citizensnpcs.api.util.Storage;

import org.bukkit.plugin.java.JavaPlugin;

public class Citizens extends JavaPlugin {
    public final NPCRegistry registry = new NPCRegistry();
    public final TraitFactory traitFactory = new TraitFactory();
    public final NPCSelector selector = new NPCSelector();
    private final SimpleNPCDataStore saves = new SimpleNPCDataStore(new Storage());

    @Override
    public void onEnable() {
        CitizensAPI.setImplementation(this);
    }

    /**
     * Ignores async; Citizens then saves asynchronously.
     */
    public void storeNPCs(boolean async) {
        saves.storeAll(registry);
    }
}
