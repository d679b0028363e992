/*
 * Implements a MythicMobs skill mechanic that edits the bones of the custom entity behind the
 * casting mob. Options are read once from the skill line at construction. At cast time the caster
 * is resolved to its custom entity holder, and the bones to edit are picked: every bone, or one by
 * name. handle then applies only the options that were set, and unset options stay null and leave
 * that property of the bone untouched.
 */
package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics;

import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.MythicMobsHook;

import app.api.ArmorStandModel;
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

import java.util.Map;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.jetbrains.annotations.Nullable;

/**
 * Changes visibility, enchantment and color of custom entity bones.
 */
public class BoneMechanic extends SkillMechanic implements ITargetedEntitySkill {
    /**
     * Each option is a boxed value so null can mean the skill line did not set it; visible, color
     * and enchant also accept a short alias.
     */
    @Nullable
    private final Boolean all;
    @Nullable
    private final String boneName;
    @Nullable
    private final Boolean visible;
    @Nullable
    private final Integer color;
    @Nullable
    private final Boolean enchant;

    public BoneMechanic(CustomMechanic variant, String skill, MythicLineConfig mlc) {
        super(variant.getManager(), skill, mlc);
        // Marks the mechanic as not safe to run asynchronously.
        this.setAsyncSafe(false);

        all = MythicMobsHook.getBoolean(mlc, "all");
        boneName = mlc.getString("name");
        visible = MythicMobsHook.getBoolean(mlc, "visible", "vis");
        color = MythicMobsHook.getInteger(mlc, "color", "col");
        enchant = MythicMobsHook.getBoolean(mlc, "enchant", "ench");
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata skillMetadata, AbstractEntity target) {
        Entity bukkitEntity = BukkitAdapter.adapt(skillMetadata.getCaster().getEntity());
        if (!(bukkitEntity instanceof LivingEntity)) {
            ErrorLog.error("Error loading MythicMobs entity: " + bukkitEntity.getName() + ". You must use only living entities. For example: ZOMBIE, SKELETON...");
            return SkillResult.INVALID_TARGET;
        }

        var playerHolder = CustomEntityManager.getInstance().getCustomEntity(bukkitEntity);
        // A caster with no custom entity is only an error while it is alive; a dead one counts as
        // success and logs nothing.
        if (playerHolder == null) {
            if (bukkitEntity.isDead()) {
                return SkillResult.SUCCESS;
            } else {
                String msg = "Warning: MythicMobs entity " + bukkitEntity.getUniqueId() + " " + bukkitEntity.getName() + " - " + bukkitEntity.getLocation() + " is not a custom entity!";
                ErrorLog.warn(msg);
                return SkillResult.INVALID_TARGET;
            }
        }

        // The all flag wins over name: when true, every bone gets the same changes and name is
        // ignored.
        if (all != null && all) { // If all = true, run the skill on ALL bones
            for (var entry : playerHolder.bones.entrySet()) {
                handle(playerHolder, entry.getValue());
            }
            return SkillResult.SUCCESS;
        }

        // Boneless
        if (boneName == null) {
            return SkillResult.INVALID_CONFIG;
        }

        // Bone mode
        ArmorStandModel bone = playerHolder.getBone(boneName);
        if (bone != null) {
            handle(playerHolder, bone);
            return SkillResult.SUCCESS;
        } else {
            return SkillResult.INVALID_CONFIG;
        }
    }

    /**
     * Applies each set option on its own; for example, visible false with color unset hides the
     * bone for the holder's current viewers and keeps its color.
     */
    private void handle(PlayerHolder playerHolder, ArmorStandModel bone) {
        if (visible != null) {
            bone.updateVisibility(playerHolder.getViewers(), visible);
        }

        if (enchant != null) {
            bone.setEnchanted(enchant);
        }

        if (color != null) {
            bone.setColor(color);
        }
    }
}
