// Stand-in for Citizens' DespawnReason: why an NPC was despawned.
package net.citizensnpcs.api.event;

public enum DespawnReason {
    PLUGIN, RELOAD
}
