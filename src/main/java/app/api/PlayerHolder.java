package app.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.jetbrains.annotations.Nullable;

/**
 * A living entity shown as a custom entity: each bone of its definition is a packet-only entity
 * that the players in range see, following the entity's place and turn frame by frame.
 */
public class PlayerHolder {
    /**
     * How far, in blocks, players see the bones.
     */
    public static final int VIEW_RANGE = 48;
    /**
     * How long, in ticks, the bones flash red when the entity is hurt.
     */
    private static final int DAMAGE_FLASH_TICKS = 5;

    public final EntityDefinition definition;
    public final EntityDefinition.Settings settings;
    public final String namespacedId;
    public final LinkedHashMap<String, ArmorStandModel> bones = new LinkedHashMap<>();
    public final List<MountHandle> mounts = new ArrayList<>();
    /**
     * The bones are markers, which have no box of their own: the entity takes the hits.
     */
    public final boolean spawnContext = true;
    public final Toggle equipmentSync;
    /**
     * Whether players' attacks and uses of the entity reach it.
     */
    public final Toggle interaction = new Toggle(true);
    public boolean modelsShown;
    public boolean detectAnimatedParts;
    public boolean headAnimated;
    public boolean bodyAnimated;
    public boolean seated;
    public boolean restricted;
    private final boolean hideEntity;
    private final LivingEntity entity;
    private final List<Viewer> viewers = new ArrayList<>();
    private final Animator animator = new Animator();
    private final java.util.Map<String, Frame> lastFrames = new java.util.HashMap<>();
    @Nullable private String skin;
    @Nullable private EntityDefinition.Animation idleAnimation;
    @Nullable private EntityDefinition.Animation walkAnimation;
    @Nullable private EntityDefinition.Animation attackAnimation;
    @Nullable private EntityDefinition.Animation deathAnimation;
    private Location lastLocation;
    private int damageFlashTicks;

    PlayerHolder(EntityDefinition definition, LivingEntity entity, @Nullable String skin, boolean hideEntity, boolean detectAnimatedParts, boolean restricted) {
        this.definition = definition;
        this.settings = definition.settings;
        this.namespacedId = definition.namespacedId;
        this.entity = entity;
        this.skin = skin;
        // Equipment sync is on only for a model with a player skin. Toggle has no setter, so it
        // stays as set here.
        this.equipmentSync = new Toggle(skin != null);
        this.hideEntity = hideEntity;
        this.detectAnimatedParts = detectAnimatedParts;
        this.restricted = restricted;
        // A missing animation stays null; with no idle or walk animation, tick plays nothing.
        this.idleAnimation = definition.animations.get("idle");
        this.walkAnimation = definition.animations.get("walk");
        this.attackAnimation = definition.animations.get("attack");
        this.deathAnimation = definition.animations.get("death");
        this.lastLocation = entity.getLocation();
        // Bones keep the definition's order, which is also the order of every loop over them.
        for (ModelConfig config : definition.bones.values()) bones.put(config.name, new ArmorStandModel(this, config));
        // Every bone exists before any is linked, so a parent listed after its child is still
        // found.
        for (ArmorStandModel bone : bones.values()) bone.linkParent(bones);
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public EntityDefinition.Settings getSettings() {
        return settings;
    }

    public boolean canFly() {
        return EntityHelper.isFlyingMob(entity);
    }

    /**
     * A restricted entity is hurt only by players who may break there.
     */
    public boolean canBeDamagedBy(Player player) {
        return PlayerTracker.canBreak(player, entity);
    }

    /**
     * Hurt by an entity: the bones flash red.
     */
    public void onDamaged() {
        playDamageEffect(false);
    }

    /**
     * The bones flash red for a few ticks. Fire hurts every tick, so burning starts no flash while one shows.
     */
    public void playDamageEffect(boolean burning) {
        if (burning && damageFlashTicks > 0) return;
        // Red is sent only when no flash shows; a hit during a flash only restarts the count.
        if (damageFlashTicks == 0) {
            for (ArmorStandModel bone : bones.values()) bone.colorRed(viewers);
        }
        damageFlashTicks = DAMAGE_FLASH_TICKS;
    }

    /**
     * Dead: its passengers get off, and what it played stops for the death animation.
     */
    public void onDeath() {
        CustomEntityManager.getInstance().dismountAll(this);
        // stop also drops the pending follow-up, so an action meant for the end of an animation
        // does not run after death.
        animator.stop();
    }

    /**
     * Going through a portal, the bones are hidden; coming out, they show to the players in range.
     */
    public void onPortalEnter() {
        hide();
    }

    public void onPortalExit() {
        updateViewers();
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    /**
     * The hand and hat bones show the entity's items again.
     */
    public void refreshEquipment() {
        for (ArmorStandModel bone : bones.values()) {
            EquipmentSlot slot = switch (bone.config.type) {
                case LEFT_HAND -> EquipmentSlot.OFF_HAND;
                case RIGHT_HAND -> EquipmentSlot.HAND;
                case HAT -> EquipmentSlot.HEAD;
                default -> null;
            };
            // Only hand and hat bones show items; other bones are left as they are.
            if (slot != null) bone.setEquipmentItem(entity.getEquipment().getItem(slot), slot);
        }
    }

    public Location getLocation() {
        return entity.getLocation();
    }

    /**
     * The entity's pitch, in radians.
     */
    public float getPitch() {
        // Bukkit gives degrees and the bones turn in radians, e.g. 90 becomes about 1.571.
        return (float) Math.toRadians(entity.getLocation().getPitch());
    }

    /**
     * The entity's head yaw, in radians.
     */
    public float getHeadYaw() {
        // Head yaw may differ from body yaw; hats follow this one.
        return (float) Math.toRadians(EntityHelper.getEntityNms().getYHeadRot(entity));
    }

    /**
     * The entity's body yaw, in radians.
     */
    public float getBodyYaw() {
        return (float) Math.toRadians(EntityHelper.getEntityNms().getYBodyRot(entity));
    }

    public @Nullable String getSkin() {
        return skin;
    }

    /**
     * Shows the bones with the player skin.
     */
    public void changePlayerSkin(String skin) {
        this.skin = skin;
        for (ArmorStandModel bone : bones.values()) bone.changeSkin(skin);
    }

    public List<Viewer> getViewers() {
        return viewers;
    }

    public @Nullable ArmorStandModel getBone(String name) {
        return bones.get(name);
    }

    /**
     * Once the bones show, the entity itself is hidden where the conversion asked for it.
     */
    public void onModelsShown() {
        if (hideEntity) EntityHelper.getEntityNms().sendVisibilityPacket(entity, false);
    }

    /**
     * Entities lie or swim only as players do; the entities this stands for do neither.
     */
    public boolean isSleeping() {
        return false;
    }

    public boolean isSwimming() {
        return false;
    }

    /**
     * Whether the entity itself carries the seated passenger, rather than a seat bone.
     */
    public boolean hasSeatEntity() {
        return false;
    }

    /**
     * The seat on the bone of that name, or null.
     */
    public @Nullable MountHandle getSeat(String boneName) {
        ArmorStandModel bone = bones.get(boneName);
        return bone == null ? null : bone.getMount();
    }

    public boolean hasMountBones() {
        return !mounts.isEmpty();
    }

    public @Nullable EntityDefinition.Animation getAnimation(String name) {
        return definition.animations.get(name);
    }

    public void setIdleAnimation(@Nullable EntityDefinition.Animation animation) {
        this.idleAnimation = animation;
    }

    public void setWalkAnimation(@Nullable EntityDefinition.Animation animation) {
        this.walkAnimation = animation;
    }

    public void setAttackAnimation(@Nullable EntityDefinition.Animation animation) {
        this.attackAnimation = animation;
    }

    public void setDeathAnimation(@Nullable EntityDefinition.Animation animation) {
        this.deathAnimation = animation;
    }

    public @Nullable EntityDefinition.Animation getAttackAnimation() {
        return attackAnimation;
    }

    public @Nullable EntityDefinition.Animation getDeathAnimation() {
        return deathAnimation;
    }

    public Animator getAnimator() {
        return animator;
    }

    /**
     * Plays the animation of that name from the given frame; an unknown name plays nothing.
     */
    public void playAnim(String name, int startFrame) {
        playAnimation(getAnimation(name), startFrame);
    }

    public void playAnimation(@Nullable EntityDefinition.Animation animation, int startFrame) {
        // Replaces whatever was playing, with no follow-up action.
        animator.play(animation, startFrame, null);
    }

    /**
     * Plays the animation, then runs the action; with no animation the action runs at once.
     */
    public void playAnimationThen(@Nullable EntityDefinition.Animation animation, int startFrame, Runnable then) {
        if (animation == null) then.run();
        else animator.play(animation, startFrame, then);
    }

    /**
     * Shows the bones to the players who came in range and hides them from those who left, then
     * moves each bone to its frame.
     */
    void tick() {
        updateViewers();
        Location location = entity.getLocation();
        // Moving means more than 0.01 blocks since the last tick, as 0.01² = 1.0E-4.
        boolean moving = location.distanceSquared(lastLocation) > 1.0E-4;
        // A new animation starts only when none is playing. Idle and walk therefore switch only at
        // the end of the current one, and walking never cuts an attack short.
        if (!animator.isPlaying()) animator.play(moving && walkAnimation != null ? walkAnimation : idleAnimation, 0, null);
        for (ArmorStandModel bone : bones.values()) {
            // lastFrames starts empty, so each bone gets null as its previous frame on its first
            // tick.
            Frame frame = animator.frame(bone.config);
            bone.updateFrame(location, lastFrames.get(bone.config.name), frame);
            lastFrames.put(bone.config.name, frame);
        }
        // Advances once, after every bone has taken the same frame, so all the bones show one
        // frame per tick.
        animator.advance();
        lastLocation = location;
        // The colour resets on the fifth tick after the last hit, when 5 counts down to 0.
        if (damageFlashTicks > 0 && --damageFlashTicks == 0) {
            for (ArmorStandModel bone : bones.values()) bone.resetColor(viewers);
        }
    }

    /**
     * Shows the bones to the players who came in range and hides them from those who left.
     */
    void updateViewers() {
        Location location = entity.getLocation();
        // A viewer stays while it is active, in the same world and within 48 blocks; any other
        // viewer is hidden and removed.
        viewers.removeIf(viewer -> {
            if (viewer.isActive() && viewer.player.getWorld() == location.getWorld()
                    && viewer.player.getLocation().distanceSquared(location) <= VIEW_RANGE * VIEW_RANGE) return false;
            return hideFrom(viewer);
        });
        for (Player player : location.getWorld().getPlayers()) {
            // Uses the same bound as above, so a player at exactly 48 blocks is both kept and
            // added.
            if (player.getLocation().distanceSquared(location) > VIEW_RANGE * VIEW_RANGE) continue;
            // A player already viewing is not shown the bones a second time.
            if (viewers.stream().anyMatch(viewer -> viewer.player == player)) continue;
            Viewer viewer = new Viewer(player);
            viewers.add(viewer);
            for (ArmorStandModel bone : bones.values()) bone.showTo(viewer);
        }
    }

    /**
     * Hides the bones from the player.
     */
    void removeViewer(Player player) {
        // hideFrom always returns true, so every viewer entry of this player is hidden and
        // removed.
        viewers.removeIf(viewer -> viewer.player == player && hideFrom(viewer));
    }

    private boolean hideFrom(Viewer viewer) {
        for (ArmorStandModel bone : bones.values()) bone.sendDespawnPacket(viewer);
        // Once deactivated, code that still holds the viewer, such as a seat's remove, sends it
        // nothing.
        viewer.deactivate();
        return true;
    }

    /**
     * Hides every bone from every viewer.
     */
    void hide() {
        // Despawns the bones first, then forgets the viewers; a later updateViewers shows the
        // bones again to players in range.
        for (ArmorStandModel bone : bones.values()) bone.despawnAll();
        for (Viewer viewer : viewers) viewer.deactivate();
        viewers.clear();
    }

    /**
     * A switch: whether the hand and hat bones show the entity's own items (so for a model with a player skin),
     * whether players reach the entity.
     */
    public static class Toggle {
        private final boolean enabled;

        Toggle(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Plays one animation at a time, a frame a tick; bones it has no frames for stay at rest.
     */
    public static class Animator {
        @Nullable private EntityDefinition.Animation playing;
        @Nullable private Runnable then;
        private int frame;
        private boolean paused;

        /**
         * Replaces whatever was playing, and the old animation's follow-up never runs. A null
         * animation plays nothing.
         */
        void play(@Nullable EntityDefinition.Animation animation, int startFrame, @Nullable Runnable then) {
            this.playing = animation;
            this.frame = startFrame;
            this.then = then;
            this.paused = false;
        }

        public boolean isPlaying() {
            return playing != null;
        }

        public void stop() {
            playing = null;
            then = null;
        }

        public void pause() {
            paused = true;
        }

        Frame frame(ModelConfig bone) {
            List<Frame> frames = playing == null ? null : playing.frames.get(bone.name);
            // With no frames for this bone, it stays at rest.
            if (frames == null || frames.isEmpty()) return bone.getRestFrame();
            // Past a bone's last frame it holds that frame, e.g. frame 12 of a 10-frame track
            // shows frame 9.
            return frames.get(Math.min(frame, frames.size() - 1));
        }

        void advance() {
            // While paused the frame stays. Otherwise the animation ends when frame reaches
            // length, e.g. after 20 advances from 0 with a length of 20.
            if (playing == null || paused || ++frame < playing.length) return;
            Runnable done = then;
            // Cleared before the action runs, so the action may start another animation without it
            // being wiped.
            playing = null;
            then = null;
            if (done != null) done.run();
        }
    }
}
