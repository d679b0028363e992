/*
 * A Citizens trait that draws an ItemsAdder custom entity model, or a player model with a custom
 * skin, on top of an NPC. It stores the model id and skin in persisted fields. On spawn it
 * rebuilds the renderer from those fields, on despawn it hides the renderer, and on removal it
 * removes it. applyModel and initPlayerModel set the model and build a first renderer. That first
 * build also silences the NPC and adjusts its hologram. The other methods find the live renderer
 * through CustomEntityManager by the NPC's entity.
 */
package dev.lone.itemsadder.Core.OtherPlugins.Citizens;

import app.api.Config;
import app.api.CustomEntityManager;
import app.api.EntityHelper;
import app.api.PlayerHolder;

import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.persistence.Persist;
import net.citizensnpcs.api.trait.Trait;
import net.citizensnpcs.api.util.DataKey;
import net.citizensnpcs.trait.HologramTrait;
import net.citizensnpcs.trait.SkinTrait;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.jetbrains.annotations.Nullable;

public class CustomEntityTrait extends Trait {

    /**
     * Citizens saves and restores these fields under the given keys, which is why save has an
     * empty body.
     */
    @Persist("namespacedId")
    String namespacedId;
    @Persist("customPlayerSkin")
    String customPlayerSkin;

    public CustomEntityTrait() {
        // "customentity" is the name CitizensHook uses to find this trait on NPCs.
        super("customentity");
    }

    public static CustomEntityTrait inject(NPC npc) {
        // The entity type is fixed before the trait is added, and getOrAddTrait reuses an existing
        // instance, so calling inject twice does not add a second trait.
        CustomEntityTrait.fixEntityType(npc);
        return npc.getOrAddTrait(CustomEntityTrait.class);
    }

    @Override
    public void load(DataKey key) {
        if (!Config.loaded)
            return;
    }

    @Override
    public void onSpawn() {
        if (!Config.loaded)
            return;

        // A spawn before any model was applied, or one whose id is not among the loaded entity
        // definitions, leaves the NPC as a plain Citizens entity. Passing false skips the one-time
        // metadata setup.
        if(namespacedId != null) {
            CustomEntityManager entitiesManager = CustomEntityManager.getInstance();
            if (!entitiesManager.entityDefinitions.containsKey(namespacedId))
                return;
            initRenderer(false);
        }
    }

    @Override
    public void onDespawn() {
        // Hides the bones; differs from onRemove only in the last removeEntity flag.
        PlayerHolder renderer = getRenderer();
        if (renderer != null) {
            CustomEntityManager.getInstance().removeEntity(renderer, true, false);
        }
    }

    @Override
    public void save(DataKey key) {
        // note: values are automatically stored to @Persist fields
    }

    @Override
    public void run() {
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onRemove() {
        PlayerHolder renderer = getRenderer();
        if (renderer != null) {
            // Same as onDespawn, except that the last flag is true.
            CustomEntityManager.getInstance().removeEntity(renderer, true, true);
        }
    }

    public void applyModel(String namespacedId, boolean isPlayerModel) {
        this.namespacedId = namespacedId;

        // isPlayerModel is used as firstInit, so only a true value runs the silence and hologram
        // setup.
        initRenderer(isPlayerModel);
    }

    public void initPlayerModel(@Nullable String customPlayerSkin) {
        // The fixed internal player model id, also used by changePlayerSkin.
        namespacedId = "_iainternal:player";
        this.customPlayerSkin = resolvePlayerSkin(customPlayerSkin);

        initRenderer(true);
    }

    private String resolvePlayerSkin(String customPlayerSkin) {
        // The two sentinel values are replaced by the NPC's Citizens skin, checking texture, then
        // skin name, then name. Without a SkinTrait, or when all three are null, the sentinel
        // string is returned unchanged, and so is any other input, including null.
        if (customPlayerSkin != null && (customPlayerSkin.equals("CITIZENS_SKIN") || customPlayerSkin.equals("KEEP_CURRENT_SKIN"))) {
            SkinTrait citizensSkinTrait = this.npc.getTraitNullable(SkinTrait.class);
            if (citizensSkinTrait != null) {
                if (citizensSkinTrait.getTexture() != null) customPlayerSkin = citizensSkinTrait.getTexture();
                else if (citizensSkinTrait.getSkinName() != null) customPlayerSkin = citizensSkinTrait.getSkinName();
                else if (citizensSkinTrait.getName() != null) customPlayerSkin = citizensSkinTrait.getName();
            }
        }
        return customPlayerSkin;
    }

    /**
     * @param customPlayerSkin The skin to apply, or CITIZENS_SKIN / KEEP_CURRENT_SKIN to use the NPC's Citizens skin.
     */
    public void changePlayerSkin(String customPlayerSkin) {
        PlayerHolder renderer = CustomEntityManager.getInstance().getByUuid(this.npc.getEntity().getUniqueId());
        if (renderer != null) {
            // A renderer without a skin is not a player model, so the model id is switched to the
            // player model and a new renderer is built without first-time setup before the skin is
            // applied.
            if(renderer.getSkin() == null) {
                namespacedId = "_iainternal:player";
                renderer = initRenderer(false);
            }

            renderer.changePlayerSkin(resolvePlayerSkin(customPlayerSkin));
            // Stores the skin the renderer ends up with rather than the argument, so the persisted
            // value matches what is shown.
            this.customPlayerSkin = renderer.getSkin();
        }
    }

    public static void fixEntityType(NPC npc) {
        // When EntityHelper's NMS check on the NPC's current entity returns false, the NPC's
        // Bukkit entity type is switched to ZOMBIE.
        if (!EntityHelper.getEntityNms().isCraftMob(npc.getEntity()))
            npc.setBukkitEntityType(EntityType.ZOMBIE);
    }

    @Nullable
    PlayerHolder initRenderer(boolean firstInit) {
        if (firstInit) {
            npc.setAlwaysUseNameHologram(true);
            npc.data().setPersistent(NPC.Metadata.SILENT, true);
            // Removes the player groan sound
            npc.data().setPersistent(NPC.Metadata.AMBIENT_SOUND, "");
            // Removes the default death sound
            npc.data().setPersistent(NPC.Metadata.DEATH_SOUND, "");
            // Removes the default hurt sound
            npc.data().setPersistent(NPC.Metadata.HURT_SOUND, "");

            HologramTrait hologram = npc.getTraitNullable(HologramTrait.class);

            // A line height of -1.0 is replaced by 0.0; any other height set on the hologram is
            // kept.
            if(hologram != null && hologram.getLineHeight() == -1.0D) {
                hologram.setLineHeight(0.0D);
            }
        }

        return attachNewPlayerRenderer();
    }

    private PlayerHolder attachNewPlayerRenderer() {
        // Builds a renderer for whatever namespacedId holds, player model or not, around the NPC's
        // current entity cast to LivingEntity.
        PlayerHolder renderer = CustomEntityManager.getInstance().convertToCustomEntity(namespacedId, null, (LivingEntity) this.npc.getEntity(), true, true, false, true);

        // The skin is applied before the bones first show, so the first render already uses it.
        if (this.customPlayerSkin != null) {
            renderer.changePlayerSkin(this.customPlayerSkin);
        }

        return renderer;
    }

    public void playAnim(String animation, int tick) {
        // Does nothing when no renderer is registered for the NPC's entity UUID.
        PlayerHolder renderer = CustomEntityManager.getInstance().getByUuid(this.npc.getEntity().getUniqueId());
        if (renderer != null) {
            renderer.playAnim(animation, tick);
        }
    }

    public void pauseAnim() {
        PlayerHolder renderer = CustomEntityManager.getInstance().getByUuid(this.npc.getEntity().getUniqueId());
        if (renderer != null) {
            renderer.getAnimator().pause();
        }
    }

    public PlayerHolder getRenderer() {
        // Looks up by entity, while playAnim, pauseAnim and changePlayerSkin look up by entity
        // UUID.
        return CustomEntityManager.getInstance().getByEntity(this.npc.getEntity());
    }
}
