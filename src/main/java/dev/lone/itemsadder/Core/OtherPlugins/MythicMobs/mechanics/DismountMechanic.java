/*
 * Implements a MythicMobs skill mechanic that removes riders from seats of the casting mob's
 * custom entity. The skill line gives either all, which empties every seat, or a comma-separated
 * bones list of seat names. castAtEntity resolves the caster to its holder and then takes one of
 * these two paths.
 */
package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics;

import app.api.CustomEntityManager;
import app.api.ErrorLog;
import app.api.MountHandle;
import app.api.PlayerHolder;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.core.skills.SkillMechanic;
import io.lumine.mythic.core.skills.mechanics.CustomMechanic;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

/**
 * Dismount a player from a custom entity seat.
 */
public class DismountMechanic extends SkillMechanic implements ITargetedEntitySkill {
    /**
     * Null when the bones option is absent.
     */
    private final String[] seatsNames;
    private final boolean all;

    public DismountMechanic(CustomMechanic variant, String skill, MythicLineConfig mlc) {
        super(variant.getManager(), skill, mlc);
        this.setAsyncSafe(false);

        // The list is split on commas with no trimming, so "front,back" gives two names while
        // "front, back" gives "front" and " back"; a lone "," gives an empty array.
        String bones = mlc.getString(new String[]{"bones"});
        if (bones == null) {
            seatsNames = null;
        } else if (bones.contains(",")) {
            seatsNames = bones.split(",");
        } else {
            seatsNames = new String[] {bones};
        }

        all = mlc.getBoolean("all");
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata skillMetadata, AbstractEntity target) {
        Entity bukkitEntity = BukkitAdapter.adapt(skillMetadata.getCaster().getEntity());
        if (!(bukkitEntity instanceof LivingEntity)) {
            ErrorLog.error("Error loading MythicMobs entity: " + bukkitEntity.getName() + ". You must use only living entities. For example: ZOMBIE, SKELETON...");
            return SkillResult.INVALID_TARGET;
        }

        PlayerHolder playerHolder = CustomEntityManager.getInstance().getCustomEntity(bukkitEntity);
        if (playerHolder == null) {
            String msg = "Warning: MythicMobs entity " + bukkitEntity.getUniqueId() + " " + bukkitEntity.getName() + " - " + bukkitEntity.getLocation() + " is not a custom entity!";
            ErrorLog.warn(msg);
            return SkillResult.INVALID_TARGET;
        }

        // All takes precedence over the bones list.
        if (all) {
            CustomEntityManager.getInstance().dismountAll(playerHolder);
            return SkillResult.SUCCESS;
        }

        // Specific seat mode
        if (this.seatsNames != null) {
            // Every branch inside the loop returns, so only the first name decides the result: a
            // found seat is dismounted when the target is a living entity, and every other case
            // gives INVALID_CONFIG.
            for (String seatName : seatsNames) {
                MountHandle mountHandle = playerHolder.getSeat(seatName);
                if (mountHandle != null) {
                    if (target.getBukkitEntity() instanceof LivingEntity) {
                        CustomEntityManager.getInstance().dismount(mountHandle);
                        return SkillResult.SUCCESS;
                    }
                    return SkillResult.INVALID_CONFIG;
                } else {
                    return SkillResult.INVALID_CONFIG;
                }
            }
        } else {
            return SkillResult.INVALID_CONFIG;
        }

        // Reached only when the list is empty, as with bones set to a lone comma.
        return SkillResult.CONDITION_FAILED;
    }
}
