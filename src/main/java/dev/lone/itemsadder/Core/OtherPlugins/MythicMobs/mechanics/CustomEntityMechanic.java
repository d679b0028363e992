/*
 * Implements a MythicMobs skill mechanic that turns the casting mob into a custom entity, or
 * reuses the one it already is, and then sets its animations. The constructor reads a model id or
 * a player skin, plus the animation names, from the skill line. castAtEntity converts or resolves
 * the caster to a holder, applies the idle, walk, attack and death animations, and then either
 * stops the animator or plays one animation. Animation options left out of the skill line are null
 * and leave the holder's current animation in place.
 */
package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics;

import app.api.CustomEntityManager;
import app.api.ErrorLog;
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
 * Changes living entities re-apparence.
 */
public class CustomEntityMechanic extends SkillMechanic implements ITargetedEntitySkill {
    private final String namespacedId;
    private final String playerSkin;
    private final String animationPlay;
    private final boolean animationStop;
    private final String animationIdle;
    private final String animationWalk;
    private final String animationAttack;
    private final String animationDeath;

    public CustomEntityMechanic(CustomMechanic variant, String skill, MythicLineConfig mlc) {
        super(variant.getManager(), skill, mlc);
        this.setAsyncSafe(false);

        // A player skin overrides any model id: the internal player model id is used, and the id,
        // model and entity keys are not read.
        playerSkin = mlc.getString(new String[]{"playerskin"}, null);
        if (playerSkin == null) {
            // Three keys are accepted for the model id; if none of them is set, the id stays null
            // and the cast only works on an existing custom entity.
            namespacedId = mlc.getString(new String[]{"id", "model", "entity"});
        } else {
            namespacedId = "_iainternal:player";
        }

        animationPlay = mlc.getString(new String[]{"play"});
        animationStop = mlc.getBoolean("stop");
        animationIdle = mlc.getString("idle");
        animationWalk = mlc.getString("walk");
        animationAttack = mlc.getString("attack");
        animationDeath = mlc.getString("death");
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata skillMetadata, AbstractEntity target) {
        Entity bukkitEntity = BukkitAdapter.adapt(skillMetadata.getCaster().getEntity());
        if (!(bukkitEntity instanceof LivingEntity livingEntity)) {
            ErrorLog.error("Error loading MythicMobs entity: " + bukkitEntity.getName() + ". You must use only living entities. For example: ZOMBIE, SKELETON...");
            return SkillResult.INVALID_TARGET;
        }

        this.setAsyncSafe(false);

        PlayerHolder playerHolder;
        // The id is checked against the loaded definitions first, so an unknown id logs an error
        // and fails the condition instead of converting the mob.
        if (namespacedId != null) {
            if (!CustomEntityManager.getInstance().entityDefinitions.containsKey(namespacedId)) {
                ErrorLog.error("Unknown custom entity id '" + namespacedId + "' in MythicMobs config.");
                return SkillResult.CONDITION_FAILED;
            }
            playerHolder = CustomEntityManager.getInstance().convertToCustomEntity(
                    namespacedId,
                    playerSkin,
                    livingEntity,
                    true,
                    true,
                    false,
                    true
            );
        } else { // No model ID specified
            // Without an id nothing is converted; the caster must already be a custom entity, or
            // the warning below is logged.
            playerHolder = CustomEntityManager.getInstance().getCustomEntity(bukkitEntity);
        }

        this.setAsyncSafe(false);

        if (playerHolder != null) {
            // Each name is resolved through the holder, so it is looked up among this entity's own
            // animations.
            if (animationIdle != null) {
                playerHolder.setIdleAnimation(playerHolder.getAnimation(animationIdle));
            }
            if (animationWalk != null) {
                playerHolder.setWalkAnimation(playerHolder.getAnimation( animationWalk));
            }
            if (animationAttack != null) {
                playerHolder.setAttackAnimation(playerHolder.getAnimation(animationAttack));
            }
            if (animationDeath != null) {
                playerHolder.setDeathAnimation(playerHolder.getAnimation(animationDeath));
            }

            // Stop takes precedence over play: with both set, the animator is stopped and the play
            // animation is not started.
            if (animationStop) {
                playerHolder.getAnimator().stop();
            } else {
                if (animationPlay != null) {
                    playerHolder.playAnim(animationPlay, 0);
                }
            }
            return SkillResult.SUCCESS;
        } else {
            String msg = "Warning: MythicMobs entity " + bukkitEntity.getUniqueId() + " " + bukkitEntity.getName() + " - " + bukkitEntity.getLocation() + " is not a custom entity!";
            ErrorLog.warn(msg);
            return SkillResult.INVALID_TARGET;
        }
    }
}
