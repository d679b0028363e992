// Stand-in for LibsDisguises' DisguiseAPI: keeps each entity's disguise, seen by every player; only the members
// this plug-in calls.
package me.libraryaddict.disguise;

import me.libraryaddict.disguise.disguisetypes.MobDisguise;

import org.bukkit.entity.Entity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class DisguiseAPI {
    private static final Map<UUID, MobDisguise> disguises = new ConcurrentHashMap<>();

    private DisguiseAPI() {}

    /**
     * Only records it; LibsDisguises also shows the disguise to players.
     */
    public static void disguiseToAll(Entity entity, MobDisguise disguise) {
        disguise.setEntity(entity);
        disguises.put(entity.getUniqueId(), disguise);
    }

    public static boolean isDisguised(Entity entity) {
        return disguises.containsKey(entity.getUniqueId());
    }

    public static void undisguiseToAll(Entity entity) {
        disguises.remove(entity.getUniqueId());
    }
}
