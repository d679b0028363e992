/*
 * Drives one client-side display entity that shows a model part attached to a player holder,
 * keeping its model id, pose and position in step with animation frames and with the holder's head
 * or body rotation. The constructor places the entity at the holder's location plus the configured
 * offset, rotated about the holder by computeOffset, then applies the first rotation and spawns it
 * for all viewers unless the part is a LOCATOR; MOUNT parts also register a MountHandle on the
 * holder. Each updateFrame call updates the model, sets the holder's shared head and body animated
 * flags, picks yaw and pitch in updateYaw, shifts and rotates the position, then sends position
 * and pose packets. The spawn methods, sendDespawnPacket and sendPosition skip LOCATOR parts, and
 * every model send is skipped when the config has no model.
 */
package app.api;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.math3.geometry.euclidean.threed.Rotation;
import org.apache.commons.math3.geometry.euclidean.threed.RotationConvention;
import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

public class ArmorStandModel {
    public final PlayerHolder player;
    /**
     * Every packet for this part goes through this entity; it stays null when
     * ClientEntity.generate fails, and the constructor then returns before setting the model id or
     * spawning.
     */
    public final ClientEntity<?, ?, ?> clientEntity;
    public final ModelConfig config;
    /**
     * Created only for MOUNT parts, and only when the client entity was generated.
     */
    @Nullable MountHandle mount;
    /**
     * Passed to Math.toDegrees in the non-precise rotation mode, so yaw and pitch are held in
     * radians.
     */
    double yaw;
    double pitch;
    /**
     * Values from the end of the previous updateFrame; applyRotation rebuilds the precise base
     * rotation only when the new yaw or pitch differs from these.
     */
    double lastYaw;
    double lastPitch;
    /**
     * Copies of the holder's live yaws that updateYaw uses in place of the live values once head
     * or body animation has been detected.
     */
    double savedHeadYaw;
    double savedBodyYaw;
    /**
     * Base rotation for PRECISE mode, built from pitch and yaw in YXZ order and reused while they
     * stay unchanged.
     */
    private Rotation rotation;
    /**
     * -1 means no model: a hidden frame sets it unless the part uses the hand slot, and a part
     * already at -1 is not changed by a hidden frame.
     */
    protected int modelId = -1;
    /**
     * Null until setEquipmentItem first runs; sendPose treats null as visible, and only false
     * stops pose packets.
     */
    @Nullable protected Boolean visible;
    /**
     * Time in milliseconds of the last spawn send; updateFrame waits 20 or 40 ms after it before
     * its first forced model send.
     */
    long lastUpdate;
    boolean spawned;
    protected ArmorStandModel parent;
    /**
     * Copied from config.useHandSlot; it adds the 0.3 x shift at spawn, keeps the frame's model on
     * hidden frames and shortens the first-send delay to 20 ms.
     */
    boolean sneaking;
    /**
     * HAND when the config uses the hand slot and the part is not a HAT, otherwise HEAD;
     * computeOffset picks its pivot from this.
     */
    private final EquipmentSlot slot;

    public ArmorStandModel(PlayerHolder player, ModelConfig config) {
        this.player = player;
        this.config = config;
        this.sneaking = config.useHandSlot;
        this.slot = config.useHandSlot && config.type != ModelType.HAT ? EquipmentSlot.HAND : EquipmentSlot.HEAD;
        Location playerLoc = player.getLocation();
        float xOffset = this.sneaking ? 0.3f : 0.0f;
        // The clone keeps the add call from moving the holder's own location; the 0.3 shift for
        // hand-slot parts goes onto x before the rotation.
        Location hologramLoc = player.getLocation().clone().add(config.getPositionOffset().toVector());
        double[] offset = new double[] { hologramLoc.getX() + xOffset, hologramLoc.getY(), hologramLoc.getZ() };
        // Head-following parts turn the offset by head pitch and head yaw; other parts use body
        // yaw with zero pitch, so they never tilt when the holder looks up or down.
        if (config.type.followsHead()) {
            this.computeOffset(playerLoc, offset, player.getPitch(), player.getHeadYaw());
        } else {
            this.computeOffset(playerLoc, offset, 0, player.getBodyYaw());
        }
        hologramLoc.setX(offset[0]);
        hologramLoc.setY(offset[1]);
        hologramLoc.setZ(offset[2]);
        this.clientEntity = ClientEntity.generate(hologramLoc, this.slot, config.useHandSlot, player.spawnContext);
        // On failure the part keeps model id -1, is never spawned and registers no mount.
        if (this.clientEntity == null) {
            System.err.println("Failed to get constructor for the client entity.");
            return;
        }
        this.clientEntity.setPlayerSkin(player.getSkin());
        this.modelId = config.getDefaultModelId();
        // LOCATOR parts get no first rotation and no spawn here.
        if (config.type != ModelType.LOCATOR) {
            this.yaw = player.getHeadYaw();
            // Head yaw with pitch 0 is used for every non-LOCATOR type, and no pose packet is
            // sent; spawnAll follows.
            this.applyRotation(this.yaw, 0, config.getRotation(), config.getRotationOffset(), false);
            this.clientEntity.forceMarkDirty();
            this.spawnAll();
        }
        if (config.type == ModelType.MOUNT) {
            // The second argument is true only for the first mount registered on the holder.
            this.mount = new MountHandle(this, player.mounts.size() == 0);
            player.mounts.add(this.mount);
        }
    }

    public void despawnFromViewer(Viewer viewer) {
        this.despawnFor(viewer, true);
    }

    /**
     * With send_packet false the despawn packet is skipped, but a MOUNT part's handle is still
     * removed.
     */
    public void despawnFor(Viewer viewer, boolean send_packet) {
        if (send_packet) {
            this.sendDespawnPacket(viewer);
        }
        if (this.config.type == ModelType.MOUNT && this.mount != null) {
            this.mount.remove();
        }
    }

    /**
     * The new skin reaches viewers only through refreshModel, so a part without a model stores it
     * without resending.
     */
    public void changeSkin(String value) {
        this.clientEntity.setPlayerSkin(value);
        this.refreshModel();
    }

    public void refreshModel() {
        if (this.config.hasModel) {
            this.clientEntity.refreshModelsCache();
            this.clientEntity.sendModel(this.player.getViewers(), this.modelId);
        }
    }

    /**
     * Runs once per animation frame: model id, first delayed send, offset, animation detection,
     * yaw choice, seat shift, rotation, position, mount tick, packets, then the saved yaw values.
     */
    public void updateFrame(Location l_loc, Frame last_frame, Frame frame) {
        if (this.config.hasModel) {
            int id = this.config.getModelId(frame.modelIndex);
            // The update is skipped when the id is unchanged, or when the part is already at -1
            // and the frame is hidden; e.g. modelId 5, hidden frame, id 7 gives 7, then -1 unless
            // the part uses the hand slot.
            if ((this.modelId != -1 || !frame.state.isHidden()) && this.modelId != id) {
                this.modelId = id;
                if (!this.sneaking && frame.state.isHidden()) {
                    this.modelId = -1;
                }
                this.sendModelUpdate();
            }
            // E.g. a spawn at t=1000 ms lets a frame at t=1041 do the forced send, but one at
            // t=1030 does not; the holder's onModelsShown runs only for the first part of that
            // holder to get here.
            if (!this.spawned && System.currentTimeMillis() - this.lastUpdate > (this.sneaking ? 20 : 40)) {
                this.spawned = true;
                this.sendModelUpdate();
                this.clientEntity.forceMarkDirty();
                if (!this.player.modelsShown) {
                    this.player.modelsShown = true;
                    this.player.onModelsShown();
                }
            }
        }
        this.setOffsetPosition(l_loc, frame.position);
        // The head counts as animated when a head-following part turns more than 0.02 between two
        // frames, the body when a NORMAL part moves more than 0.55; this class only ever sets
        // these flags true.
        if (this.player.detectAnimatedParts) {
            if (!this.player.headAnimated && this.config.type.followsHead() && last_frame != null && frame.position.rotationDelta(last_frame.position) > 0.02) {
                this.player.headAnimated = true;
            }
            if (!this.player.bodyAnimated && this.config.type == ModelType.NORMAL && last_frame != null && frame.position.distance(last_frame.position) > 0.55) {
                this.player.bodyAnimated = true;
            }
        }
        // Yaw and pitch must be chosen before applyRotation and computeOffset below use them.
        this.updateYaw();
        double[] cloudPos = this.clientEntity.getCloudPosClone();
        // Shift the part to match the player's pose while seated
        if (this.player.seated && !this.player.definition.settings.ignoreSeat) {
            // Sleeping moves the part 0.3 back on z, swimming raises it 1.3 and moves it 0.05, and
            // other seated poses raise it 1.2.
            if (this.player.isSleeping()) {
                cloudPos[1] += 0;
                cloudPos[2] -= 0.3;
            } else if (this.player.isSwimming()) {
                cloudPos[1] += 1.3;
                cloudPos[2] -= 0.05;
            } else {
                cloudPos[1] += 1.2;
            }
        }
        // Sends the pose packet itself; hidden frames keep the previous pose.
        if (this.config.animateRotation && !frame.state.isHidden()) {
            this.applyRotation(this.yaw, this.pitch, frame.rotation, frame.rotationOffset, true);
        }
        // Turns the shifted position about the frame location by the yaw and pitch from updateYaw.
        this.computeOffset(l_loc, cloudPos, this.pitch, this.yaw);
        if (this.config.type == ModelType.MOUNT) {
            cloudPos[1] -= ClientEntity.ARMORSTAND_PASSENGER_Y_OFFSET;
        }
        this.setPosition(cloudPos);
        // The mount ticks after the new position is set and before it is sent.
        if (this.config.type == ModelType.MOUNT && this.mount != null && this.mount.isActive()) {
            this.mount.tick();
        }
        this.sendPosition();
        // Stored after applyRotation compared against them, so the next frame rebuilds the precise
        // rotation only if yaw or pitch changed.
        this.lastYaw = this.yaw;
        this.lastPitch = this.pitch;
        // Each saved yaw freezes once its own part is animated.
        if (!this.player.headAnimated) {
            this.savedHeadYaw = player.getHeadYaw();
        }
        if (!this.player.bodyAnimated) {
            this.savedBodyYaw = player.getBodyYaw();
        }
    }

    /**
     * Rotates out in place about a pivot chosen by slot: hand-slot parts pivot 0.3 along x at
     * out's own height, seated head parts pivot below the location by the head pivot height plus
     * 0.4, and other head parts pivot at the location's x and z at out's height.
     */
    private void computeOffset(Location loc, double[] out, double pitch, double yaw) {
        if (this.slot != EquipmentSlot.HEAD) {
            MathUtil.rotateAround(out, loc.getX() + 0.3f, out[1], loc.getZ(), pitch, yaw);
        } else if (this.player.seated && !this.player.definition.settings.ignoreSeat) {
            double xPos = loc.getX();
            double zPos = loc.getZ();
            MathUtil.rotateAround(out, xPos, loc.getY() - ClientEntity.ARMOR_STAND_HEAD_PIVOT_Y - 0.4, zPos, pitch, yaw);
        } else {
            MathUtil.rotateAround(out, loc.getX(), out[1], loc.getZ(), pitch, yaw);
        }
    }

    /**
     * Lying seated poses add a quarter turn (π/2) to the holder's pitch and take body yaw;
     * otherwise, once head or body animation is detected, frozen saved yaws replace the live ones.
     */
    void updateYaw() {
        if (this.player.seated && !this.player.definition.settings.ignoreSeat && (this.player.isSleeping() || this.player.isSwimming())) {
            this.pitch = this.player.getPitch() + Math.toRadians(90);
            this.yaw = this.player.getBodyYaw();
        } else if (this.config.type.followsHead()) {
            if (this.player.bodyAnimated) {
                this.yaw = this.savedBodyYaw;
            } else {
                this.yaw = this.player.getHeadYaw();
            }
            // Overrides the choice above: both flags give savedBodyYaw, head only gives
            // savedHeadYaw, body only keeps savedBodyYaw; pitch follows the holder only while
            // neither flag is set.
            if (this.player.bodyAnimated && this.player.headAnimated) {
                this.yaw = this.savedBodyYaw;
            } else if (this.player.headAnimated) {
                this.yaw = this.savedHeadYaw;
            }
            this.pitch = !(this.player.headAnimated || this.player.bodyAnimated) ? this.player.getPitch() : 0;
        } else {
            // For body-following parts: head only gives live head yaw, body only gives
            // savedHeadYaw, both give savedBodyYaw, neither gives live body yaw.
            if (this.player.headAnimated) {
                if (this.player.bodyAnimated) {
                    this.yaw = this.savedBodyYaw;
                } else {
                    this.yaw = this.player.getHeadYaw();
                }
            } else if (this.player.bodyAnimated) {
                this.yaw = this.savedHeadYaw;
            } else {
                this.yaw = this.player.getBodyYaw();
            }
            this.pitch = 0;
        }
    }

    /**
     * PRECISE mode composes the frame rotation with the base rotation and reads YXZ angles as the
     * slot pose; the other mode uses offset.x plus pitch in degrees, wrapped, with offset.y and
     * offset.z, and turns the entity by yaw, e.g. offset.x 10 with pitch 0.5 rad gives about 38.6.
     */
    void applyRotation(double yaw, double pitch, Rotation a_rot, Offset3D offset, boolean should_send_packet) {
        if (this.player.definition.settings.rotationMode == RotationMode.PRECISE) {
            if (this.rotation == null || this.lastYaw != yaw || this.lastPitch != pitch) {
                this.createRotation(pitch, yaw);
            }
            double[] vector = a_rot.applyTo(this.rotation).getAngles(RotationOrder.YXZ,
                    RotationConvention.VECTOR_OPERATOR);
            this.setSlotPose(vector[0], vector[1], vector[2]);
        } else {
            this.setSlotPose(AngleUtil.wrapDegrees((float) (offset.x + Math.toDegrees(pitch))), offset.y, offset.z);
            this.clientEntity.setRotation((float) Math.toDegrees(yaw));
        }
        if (should_send_packet) {
            this.sendPose();
        }
    }

    /**
     * Rebuilds the base rotation from the holder's live values: head yaw and pitch for
     * head-following parts, body yaw and zero pitch otherwise.
     */
    void resetRotation() {
        float yaw;
        float pitch;
        if (this.config.type.followsHead()) {
            yaw = player.getHeadYaw();
            pitch = player.getPitch();
        } else {
            yaw = player.getBodyYaw();
            pitch = 0;
        }
        this.rotation = new Rotation(RotationOrder.YXZ, RotationConvention.VECTOR_OPERATOR, pitch, yaw, 0);
    }

    private void createRotation(double pitch, double yaw) {
        this.rotation = new Rotation(RotationOrder.YXZ, RotationConvention.VECTOR_OPERATOR, pitch, yaw, 0);
    }

    /**
     * Ignored while equipment sync is off, and for LEFT_HAND, RIGHT_HAND and HAT parts when the
     * slot is not theirs; other types accept any slot.
     */
    public void setEquipmentItem(ItemStack other, EquipmentSlot slot) {
        if (!this.player.equipmentSync.isEnabled()) {
            return;
        }
        if (this.config.type == ModelType.LEFT_HAND && slot != EquipmentSlot.OFF_HAND) {
            return;
        }
        if (this.config.type == ModelType.RIGHT_HAND && slot != EquipmentSlot.HAND) {
            return;
        }
        if (this.config.type == ModelType.HAT && slot != EquipmentSlot.HEAD) {
            return;
        }
        // A null or AIR item marks the part invisible, which stops sendPose until a real item
        // arrives.
        this.visible = other != null && other.getType() != Material.AIR;
        // The holder's entity is passed only when it is a Player, otherwise null.
        this.clientEntity.sendReplaceSlotItem(player.getEntity() instanceof Player ? (Player) player.getEntity() : null, player.getViewers(), other);
        this.clientEntity.forceMarkDirty();
    }

    /**
     * For head-following parts, the last listed name that maps to a head-following part wins
     * because later matches overwrite earlier ones; with no match and no earlier parent, the part
     * becomes its own parent.
     */
    public void linkParent(HashMap<String, ArmorStandModel> parts) {
        if (this.config.type.followsHead()) {
            for (String link : this.config.parents) {
                ArmorStandModel as_model = parts.get(link);
                if (as_model == null || !as_model.config.type.followsHead()) continue;
                this.parent = as_model;
            }
            if (this.parent == null) {
                this.parent = this;
            }
        }
    }

    public void setSlotPose(double xRot, double yRot, double zRot) {
        this.clientEntity.setSlotPose((float) xRot, (float) yRot, (float) zRot);
    }

    /**
     * Applies the same 0.3 x shift as computeOffset when the entity does not show on the head
     * slot.
     */
    public void setOffsetPosition(Location loc, PoseAlignment alignment) {
        if (this.clientEntity.bukkitShowSlot != EquipmentSlot.HEAD) {
            this.clientEntity.setOffsetPos(loc.getX() + 0.3f, loc.getY(), loc.getZ(), alignment);
        } else {
            this.clientEntity.setOffsetPos(loc.getX(), loc.getY(), loc.getZ(), alignment);
        }
    }

    public void setPosition(double[] cloudPosClone) {
        this.clientEntity.setPos(cloudPosClone[0], cloudPosClone[1], cloudPosClone[2]);
    }

    /**
     * The model is still sent for LOCATOR parts when they have one, and resetting lastUpdate
     * restarts the delay before updateFrame's forced send.
     */
    public void sendSpawnPackets(Viewer viewer) {
        if (this.config.type != ModelType.LOCATOR) {
            this.clientEntity.sendSpawnPackets(viewer);
        }
        this.refreshModelFor(viewer);
        this.lastUpdate = System.currentTimeMillis();
    }

    public void spawnAll() {
        if (this.config.type != ModelType.LOCATOR) {
            this.clientEntity.sendSpawnPackets(this.player.getViewers());
        }
        this.sendModelUpdate();
        this.lastUpdate = System.currentTimeMillis();
    }

    public void showTo(Viewer viewer) {
        if (this.config.type != ModelType.LOCATOR) {
            this.clientEntity.sendSpawnPackets(viewer);
        }
        this.refreshModelFor(viewer);
        this.lastUpdate = System.currentTimeMillis();
    }

    void sendDespawnPacket(Viewer viewer) {
        if (this.config.type != ModelType.LOCATOR) {
            this.clientEntity.sendDespawnPacket(viewer);
        }
    }

    public void sendPosition() {
        if (this.config.type != ModelType.LOCATOR) {
            // The first flag is true when the holder is seated without a seat entity.
            this.clientEntity.sendUpdatedPosRotPacket(this.player.seated && !this.player.hasSeatEntity(), player.getEntity(),
                    this.player.getViewers());
        }
    }

    public void sendPose() {
        // Also skipped when setEquipmentItem last received an empty item.
        if (this.config.type != ModelType.MOUNT && this.config.type != ModelType.LOCATOR && (this.visible == null || this.visible)) {
            this.clientEntity.sendUpdatedPosePacket(this.player.getViewers());
        }
    }

    public void refreshModelFor(Viewer viewer) {
        if (this.config.hasModel) {
            this.clientEntity.sendModel(viewer, this.modelId);
        }
    }

    public void sendModelUpdate() {
        if (this.config.hasModel) {
            this.clientEntity.sendModel(this.player.getViewers(), this.modelId);
        }
    }

    public void colorRed(List<Viewer> players) {
        if (this.config.hasModel) {
            this.clientEntity.colorRed(players, this.modelId);
        }
    }

    public void resetColor(List<Viewer> players) {
        if (this.config.hasModel) {
            this.clientEntity.resetColor(players, this.modelId);
        }
    }

    public Location getCachedLocation() {
        return this.clientEntity.getCachedArmorStandLocation();
    }

    public @Nullable MountHandle getMount() {
        return this.mount;
    }

    /**
     * Show spawns for every current viewer through spawnAll; hide despawns for every current
     * viewer.
     */
    public void updateVisibility(List<Viewer> players, boolean show) {
        if (show) {
            this.respawn();
        } else {
            this.despawnAll();
        }
    }

    /**
     * Calls the entity's despawn directly for each viewer of the holder, without the LOCATOR check
     * or the mount removal that despawnFor does.
     */
    public void despawnAll() {
        List<Viewer> players = this.player.getViewers();
        for (int i = 0, s = players.size(); i < s; i++) {
            Viewer p = players.get(i);
            this.clientEntity.sendDespawnPacket(p);
        }
    }

    public void respawn() {
        this.spawnAll();
    }

    public void setEnchanted(boolean v) {
        this.clientEntity.setEnchanted(v);
    }

    public void setColor(int color) {
        this.clientEntity.setColor(color);
    }
}
