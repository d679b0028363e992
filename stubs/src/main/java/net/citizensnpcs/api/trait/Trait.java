// Stand-in for Citizens' Trait: a part of an NPC, told of the NPC's life, and saved with it.
package net.citizensnpcs.api.trait;

import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.util.DataKey;

public abstract class Trait implements Runnable {
    private final String name;
    protected NPC npc;

    protected Trait(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void linkToNPC(NPC npc) {
        this.npc = npc;
    }

    public void load(DataKey key) {
    }

    public void save(DataKey key) {
    }

    public void onAttach() {
    }

    public void onSpawn() {
    }

    public void onDespawn() {
    }

    public void onRemove() {
    }

    /**
     * Nothing here calls run; Citizens calls it every tick.
     */
    @Override
    public void run() {
    }
}
