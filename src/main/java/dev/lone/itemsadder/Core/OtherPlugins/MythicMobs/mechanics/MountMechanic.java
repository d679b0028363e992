/*
 * Implements a MythicMobs skill mechanic that seats the skill's target on a named seat of the
 * casting mob's custom entity. The seat name and the optional locked and control flags are read
 * once from the skill line. castAtEntity resolves the caster to its holder, finds the seat, and
 * mounts the target if it is a living entity.
 */
package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics;

import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.MythicMobsHook;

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
import org.jetbrains.annotations.Nullable;

/**
 * Mounts the target over the specified custom entity seat.
 */
public class MountMechanic extends SkillMechanic implements ITargetedEntitySkill {
    private final String seatName;
    /**
     * Boxed so that null means the flag was not given and the seat keeps its current setting;
     * locked also accepts the key lock.
     */
    @Nullable private final Boolean locked;
    @Nullable private final Boolean control;

    public MountMechanic(CustomMechanic variant, String skill, MythicLineConfig mlc) {
        super(variant.getManager(), skill, mlc);
        this.setAsyncSafe(false);

        // Read from the bone key; a missing key leaves it null, so casts that pass the caster
        // checks return INVALID_CONFIG.
        seatName = mlc.getString(new String[]{"bone"});
        locked = MythicMobsHook.getBoolean(mlc, "locked", "lock");
        control = MythicMobsHook.getBoolean(mlc, "control");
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

        if (seatName != null) {
            MountHandle mountHandle = playerHolder.getSeat(seatName);
            if (mountHandle != null) {
                // Only living targets can be mounted; any other target, like an unknown seat,
                // gives INVALID_CONFIG.
                if (target.getBukkitEntity() instanceof LivingEntity) {
                    // The order is kept as written: the lock state is set before the target is
                    // mounted, and control is set once the target is mounted.
                    if (locked != null) {
                        mountHandle.setLocked(locked);
                    }
                    CustomEntityManager.getInstance().mount((LivingEntity)target.getBukkitEntity(), mountHandle);
                    if (control != null) {
                        mountHandle.setCanControl(control);
                    }
                    return SkillResult.SUCCESS;
                }
                return SkillResult.INVALID_CONFIG;
            } else {
                return SkillResult.INVALID_CONFIG;
            }
        } else {
            return SkillResult.INVALID_CONFIG;
        }
    }
}
