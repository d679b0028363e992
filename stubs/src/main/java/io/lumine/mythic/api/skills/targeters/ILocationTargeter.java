// Stand-in for MythicMobs' ILocationTargeter: a targeter that picks locations for a cast.
package io.lumine.mythic.api.skills.targeters;

import io.lumine.mythic.api.skills.SkillMetadata;

import org.bukkit.Location;

import java.util.Collection;

public interface ILocationTargeter {
    Collection<Location> getLocations(SkillMetadata data);
}
