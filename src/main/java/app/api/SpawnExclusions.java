package app.api;

import org.bukkit.entity.Entity;

/**
 * Mobs that spawn rules leave alone: other plug-ins' NPCs, and mobs that are already disguised.
 */
public final class SpawnExclusions {
    private SpawnExclusions() {}

    public static boolean isExcluded(Entity entity) {
        // Only whether the NPC metadata key is present counts, not its value.
        return entity.hasMetadata("NPC") || DisguisedMobManager.disguised.containsKey(entity.getUniqueId());
    }
}
