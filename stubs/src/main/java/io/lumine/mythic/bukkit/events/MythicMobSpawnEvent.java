// Stand-in for MythicMobs' MythicMobSpawnEvent: a mob of a MythicMobs type spawned.
package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.mobs.MythicMob;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Unlike MythicMobs' event, carries no spawn location or mob level.
 */
public class MythicMobSpawnEvent extends Event implements Cancellable {
    private final Entity entity;
    private final MythicMob mobType;

    public MythicMobSpawnEvent(Entity entity, MythicMob mobType) {
        this.entity = entity;
        this.mobType = mobType;
    }

    public Entity getEntity() {
        return entity;
    }

    public MythicMob getMobType() {
        return mobType;
    }
}
