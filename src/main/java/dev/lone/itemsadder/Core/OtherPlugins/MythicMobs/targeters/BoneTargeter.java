/*
 * Returns locations for a MythicMobs skill: the cached locations of bones of the custom entity
 * found for the caster. The "name" option is split once, in the constructor. getLocations returns
 * an empty list when the caster has no custom entity, and skips names that have no matching bone.
 */
package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.targeters;

import app.api.ArmorStandModel;
import app.api.CustomEntityManager;
import app.api.PlayerHolder;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.targeters.ILocationTargeter;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.core.skills.SkillTargeter;

import org.bukkit.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Targets the bones of the caster's custom entity: the ones "name" lists (comma-separated), or all of them.
 */
public class BoneTargeter extends SkillTargeter implements ILocationTargeter {
    private final String[] boneNames;

    public BoneTargeter(MythicLineConfig mlc) {
        super(mlc);
        String names = mlc.getString("name");
        // Split on commas with no trimming, so "head, arm" looks up "head" and " arm". Without the
        // option the array is null, and every bone is used.
        boneNames = names == null ? null : names.split(",");
    }

    @Override
    public Collection<Location> getLocations(SkillMetadata skillMetadata) {
        List<Location> locations = new ArrayList<>();
        PlayerHolder playerHolder = CustomEntityManager.getInstance().getCustomEntity(BukkitAdapter.adapt(skillMetadata.getCaster().getEntity()));
        if (playerHolder == null) {
            return locations;
        }
        if (boneNames == null) {
            // Locations come in the order the bones map iterates.
            for (ArmorStandModel bone : playerHolder.bones.values()) {
                locations.add(bone.getCachedLocation());
            }
        } else {
            for (String boneName : boneNames) {
                ArmorStandModel bone = playerHolder.getBone(boneName);
                if (bone != null) {
                    locations.add(bone.getCachedLocation());
                }
            }
        }
        return locations;
    }
}
