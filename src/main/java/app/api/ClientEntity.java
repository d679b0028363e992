/*
 * Abstract base for an entity shown only through packets: a cloud position, plus an armor stand
 * placed vertically off it by cloudPassengersRidingOffset. Subclasses build the actual spawn,
 * model, pose, fire and move packets. The generate factory finds a concrete constructor through
 * ImplementationLoader and caches it. Setters such as setPos, setRotation and forceMarkDirty store
 * state and raise the posDirty, rotDirty and poseDirty flags, while the send methods push state to
 * viewers. handleBypassClientLerp keeps two extra position sets, one for the owning player's view
 * and one for everyone else, each scaled along the movement to counter the client's interpolation.
 */
package app.api;

import com.comphenix.protocol.events.PacketContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused")
public abstract class ClientEntity<P, E, IP> {
    /**
     * Fixed geometry in blocks. The head item getters add ARMOR_STAND_HEAD_PIVOT_Y to the cloud
     * position, while getHeadBasePos still uses the deprecated head base offset.
     */
    public static final double ARMORSTAND_HEIGHT           = 1.975;
    public static final double ARMORSTAND_PASSENGER_Y_OFFSET = 0.562;
    public static final double ARMORSTAND_NECK_SIZE         = 0.4375;
    @Deprecated
    public static final double ARMORSTAND_HEAD_BASE_Y_OFFSET = 1.5375;
    public static final double PLAYER_HEIGHT                 = 1.80;
    public static final double PLAYER_CENTER_Y               = 0.9;
    public static final double PLAYER_BACK_CENTER_Y          = 1.2;
    public static final double ARMOR_STAND_HEAD_PIVOT_Y = 1.413;

    /**
     * Interpolation step used when correcting the movement seen by the player's own client.
     */
    public static float MOVE_PACKET_INTERPOLATION_STEP_SELF = 0.68f;
    /**
     * Same as {@link ClientEntity#MOVE_PACKET_INTERPOLATION_STEP_SELF} but for other players.
     */
    public static float MOVE_PACKET_INTERPOLATION_STEP_ALL =    3f;

    /**
     * Model packets cached per Integer key, one map for the normal look and one for the red look.
     * refreshModelsCache empties both, so a color or enchantment change is not hidden by a packet
     * built for the old look.
     */
    protected final HashMap<Integer, IP> cachedItemPackets    = new HashMap<>();
    protected final HashMap<Integer, IP> cachedRedItemPackets = new HashMap<>();
    public          boolean              isOnFire             = false;

    /**
     * Must be set before setPos, getCloudPosClone or handleBypassClientLerp run; this class only
     * reads it and calls set on it.
     */
    protected PositionVector cloudPos;
    public    int            cloudId;
    public    int            armorstandId;

    public Location cached_armorStandLoc;
    protected byte prevYRotCompressed;

    /**
     * All three flags start true so the first update covers position, rotation and pose. setPos,
     * setRotation and forceMarkDirty raise them, and nothing in this class lowers them.
     */
    protected boolean posDirty  = true;
    protected boolean rotDirty  = true;
    protected boolean poseDirty = true;
    public    boolean forceRender = false;

    protected final boolean hasPlayerSkin;
    @Nullable protected String  playerSkin;
    protected boolean enchanted = false;
    protected int     color     = 0xFFFFFF;

    /**
     * Shared by every instance and filled on the first successful lookup; while the lookup fails
     * it stays null, so each later generate call tries again.
     */
    static Constructor<ClientEntity<?, ?, ?>> constructor;
    public EquipmentSlot bukkitShowSlot;

    /**
     * Vertical offset of the armor stand position from the cloud position.
     */
    protected double cloudPassengersRidingOffset;

    /**
     * Creates the platform subclass with the four arguments. A failed constructor lookup throws
     * RuntimeException. A failure inside newInstance, including an exception from the subclass
     * constructor wrapped in InvocationTargetException, is logged and returns null, so callers
     * must handle null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ClientEntity<?, ?, ?> generate(Location l, EquipmentSlot initialVisibleSlot, boolean hasPlayerSkin, boolean marker) {
        if (constructor == null) {
            constructor = (Constructor) ImplementationLoader.findConstructor(ClientEntity.class, false, new Class[]{Location.class, EquipmentSlot.class, boolean.class, boolean.class});
            if (constructor == null) {
                throw new RuntimeException("Failed to get constructor for the client entity.");
            }
        }

        try {
            ClientEntity<?, ?, ?> e = constructor.newInstance(l, initialVisibleSlot, hasPlayerSkin, marker);
            // The slot is stored after construction, so bukkitShowSlot is still null while the
            // subclass constructor runs.
            e.bukkitShowSlot = initialVisibleSlot;
            return e;
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            ErrorLog.error("Error getting constructor for ClientEntity", e);
            return null;
        }
    }

    protected ClientEntity(Location l, boolean hasSkin) {
        hasPlayerSkin = hasSkin;
        // Cloning keeps later setX, setY, setZ and setYaw calls off the caller's Location. Zeroing
        // yaw makes setRotation compare against 0, so setRotation(0.5f) compresses to 0 and
        // returns false.
        cached_armorStandLoc = l.clone();
        cached_armorStandLoc.setPitch(0f);
        cached_armorStandLoc.setYaw(0f);
    }

    protected static ItemStack getSkullItem(String playerOrUrl) {
        ItemStack headItem = new ItemStack(Material.PLAYER_HEAD);
        if (headItem.getType() == Material.PLAYER_HEAD) {
            // Strings longer than 16 characters are taken as a texture value and handed to the
            // item helper. Shorter ones are treated as a player name, looked up with
            // Bukkit.getOfflinePlayer and set as the skull owner.
            if (playerOrUrl.length() > 16) {
                InventoryHelper.getItemNms().setHeadTexture(headItem, playerOrUrl);  // Custom SKULL_TEXTURE
            } else {
                SkullMeta meta = (SkullMeta) headItem.getItemMeta();
                meta.setOwningPlayer(Bukkit.getOfflinePlayer(playerOrUrl));
                headItem.setItemMeta(meta);
            }
        }
        return headItem;
    }

    public void refreshModelsCache() {
        cachedItemPackets.clear();
        cachedRedItemPackets.clear();
    }

    public double[] getCloudPosClone() {
        return new double[]{cloudPos.x, cloudPos.y, cloudPos.z};
    }

    public double[] getArmorStandPosClone() {
        return new double[]{armorStandPos.x, armorStandPos.y, armorStandPos.z};
    }

    public Location getCachedArmorStandLocation() {
        return cached_armorStandLoc;
    }

    /**
     * Head item position is the cloud position raised by ARMOR_STAND_HEAD_PIVOT_Y, so the riding
     * offset plays no part; a cloud at y 64 gives 65.413.
     */
    public double[] getHeadItemPos() {
        double[] armorStandRootPos = this.getCloudPosClone();
        armorStandRootPos = new double[]{
                armorStandRootPos[0],
                armorStandRootPos[1] + ARMOR_STAND_HEAD_PIVOT_Y,
                armorStandRootPos[2]
        };
        return armorStandRootPos;
    }

    public Location getHeadItemLoc() {
        double[] p = getCloudPosClone();
        p = new double[]{
                p[0],
                p[1] + ARMOR_STAND_HEAD_PIVOT_Y,
                p[2]
        };
        return new Location(this.cached_armorStandLoc.getWorld(), p[0], p[1], p[2]);
    }

    public double[] getHeadItemPosRotated(double poseXrot) {
        double[] itemHeadVector = getHeadItemPos();
        double[] pivot = getHeadBasePos();
        // The result relies on rotateAroundX changing itemHeadVector in place, since its return
        // value is not used. The pivot is the head base's y and z.
        MathUtil.rotateAroundX(itemHeadVector, pivot[1], pivot[2], poseXrot);
        return itemHeadVector;
    }

    /**
     * Head base is the armor stand position plus ARMORSTAND_HEAD_BASE_Y_OFFSET, so unlike the head
     * item it includes the riding offset.
     */
    public double[] getHeadBasePos() {
        double[] armorStandRootPos = this.getArmorStandPosClone();
        return new double[]{
                armorStandRootPos[0],
                armorStandRootPos[1] + ARMORSTAND_HEAD_BASE_Y_OFFSET,
                armorStandRootPos[2]
        };
    }

    public abstract Vector getHeadPoseClone();

    public abstract void setSlotPose(float x, float y, float z);

    /**
     * Sets the yaw of the client entity; returns false if the compressed angle would not change.
     */
    public boolean setRotation(float rotation) {
        // Compares compressed angles, not raw yaw. 90 and 90.5 both compress to 64 (90.5 * 256 /
        // 360 = 64.36, truncated), so the call returns false and the stored yaw stays 90.
        if (getCompressedAngle(rotation) == getCompressedAngle(cached_armorStandLoc.getYaw())) {
            return false;
        }
        this.cached_armorStandLoc.setYaw(rotation);
        this.rotDirty = true;
        return true;
    }

    /**
     * Sets the position, shifted by the given offset.
     *
     * @param x The x coordinate of the action anchor
     * @param y The y coordinate of the action anchor.
     * @param z The z coordinate of the action anchor.
     * @param p The offset to apply
     */
    public void setOffsetPos(double x, double y, double z, PoseAlignment p) {
        this.setPos(x + p.x, y + p.y, z + p.z);
    }

    static double epsilonPosition = 0.001;
    static float epsilonPose = 0.00001f;

    /**
     * Determines if two positions are the same according to an accuracy range, {@link ClientEntity#epsilonPosition}
     */
    public static boolean isSimilarPos(double x, double y) {
        // Inclusive check with a 0.001 block tolerance, so 10.0 and 10.0008 count as the same.
        return MathUtil.abs(y - x) <= epsilonPosition;
    }

    /**
     * Determines if two pose angles are the same according to an accuracy range, {@link ClientEntity#epsilonPose}
     */
    public static boolean isSimilarPose(float x, float y) {
        return MathUtil.abs(y - x) <= epsilonPose;
    }

    /**
     * Simply sets the position; no offset is applied.
     *
     * @param x The x coordinate of the action anchor
     * @param y The y coordinate of the action anchor.
     * @param z The z coordinate of the action anchor.
     */
    public void setPos(double x, double y, double z) {
        // Returns with no change and no dirty flag only when all three axes are within tolerance.
        // The comparison is against the stored position, so gradual motion still registers once it
        // drifts more than 0.001 from it.
        if (isSimilarPos(x, this.cloudPos.x) && isSimilarPos(y, this.cloudPos.y) && isSimilarPos(z, this.cloudPos.z)) {
            return;
        }
        this.cloudPos.set(x, y, z);
        // The armorstand position is also kept up to date, offset from the cloud position.
        this.armorStandPos.set(x, y + cloudPassengersRidingOffset, z);

        // The cached location gets the cloud coordinates without the riding offset, so it differs
        // from armorStandPos whenever cloudPassengersRidingOffset is non-zero.
        cached_armorStandLoc.setX(x);
        cached_armorStandLoc.setY(y);
        cached_armorStandLoc.setZ(z);
        this.posDirty = true;
    }

    public void colorRed(List<Viewer> viewers, int interestLevel) {
        this.sendRedModel(viewers, interestLevel);
    }

    public void resetColor(List<Viewer> viewers, int interestLevel) {
        this.sendModel(viewers, interestLevel);
    }

    public abstract void sendSpawnPackets(List<Viewer> viewersList);
    public abstract void sendSpawnPackets(Viewer viewer);
    public abstract void sendDespawnPacket(Viewer viewer);
    public abstract void sendModel(List<Viewer> viewersList, int interestLevel);
    public abstract void sendModel(Viewer viewer, int interestLevel);
    public abstract void sendRedModel(List<Viewer> viewersList, int interestLevel);
    public abstract void sendReplaceSlotItem(@Nullable Player playerReason, List<Viewer> viewers, ItemStack visibleItem);
    public abstract void sendUpdatedPosePacket(List<Viewer> viewersList);
    public abstract void sendUpdatedPosRotPacket(boolean isOnGround, @Nullable LivingEntity playerReason, List<Viewer> viewers);

    /**
     * Scales the self and all-others position sets from their previous values toward the current
     * cloudPos and armorStandPos, each by its own step, and stores the results as the new previous
     * values. All four of these fields must be non-null before the first call. Working on copies
     * leaves cloudPos and armorStandPos untouched.
     */
    public void handleBypassClientLerp() {
        // Positions as seen by the player's own client
        PositionVector cloudPosClone_self = cloudPos.copy();
        PositionVector asPosClone_self = armorStandPos.copy();
        bypassClientLerp(cloudPosClone_self, cloudPosSelf, MOVE_PACKET_INTERPOLATION_STEP_SELF);
        bypassClientLerp(asPosClone_self, armorPosSelf, MOVE_PACKET_INTERPOLATION_STEP_SELF);
        cloudPosSelf = cloudPosClone_self.copy();
        armorPosSelf = asPosClone_self.copy();

        // Positions as seen by all other players
        PositionVector cloudPosClone_all = cloudPos.copy();
        PositionVector asPosClone_all = armorStandPos.copy();
        bypassClientLerp(cloudPosClone_all, cloudPosAll, MOVE_PACKET_INTERPOLATION_STEP_ALL);
        bypassClientLerp(asPosClone_all, armorPosAll, MOVE_PACKET_INTERPOLATION_STEP_ALL);
        cloudPosAll = cloudPosClone_all.copy();
        armorPosAll = asPosClone_all.copy();
    }

    protected void sendRawMovePackets(Viewer vr, byte calculatedCompressedYaw, PositionVector cloudPos, PositionVector armorPos) {}

    public abstract void sendUpdateFire(List<Viewer> viewers);

    public void hideHealth(Player p) {}

    protected PositionVector cloudPosSelf;                                    // The interpolated position for client-player's PoV.
    /**
     * Same thing as {@link ClientEntity#cloudPosSelf} but for all other players' PoV.
     */
    protected PositionVector cloudPosAll;

    /**
     * The position of the armorstand entity itself, offset from cloudPos by cloudPassengersRidingOffset.
     */
    protected PositionVector armorStandPos;
    protected PositionVector armorPosSelf;                                    // The interpolated position for client-player's PoV. Same as cloudPosSelf.
    protected PositionVector armorPosAll;
    public abstract void sendPacket(Player p, P ip);

    /**
     * Maps degrees to a 256-step byte: 90 becomes 64, 180 gives 128 which the cast wraps to -128,
     * and 359 gives 255.29, truncated to 255 and wrapped to -1.
     */
    public static byte getCompressedAngle(float yaw) {
        return (byte) (yaw * 256.0F / 360.0F);
    }

    public void sendPacket(Player p, ClientPacket ip) {
        ip.send(p);
    }

    public void sendPacket(Player p, PacketContainer packetContainer) {
        PacketSender2.sendPacket(p, packetContainer, false);
    }

    public void sendPassengerMountPacket(List<Viewer> viewers, LivingEntity passenger) {
        // One mount packet, carrying the armor stand id and just this passenger's id, is built
        // once and sent to each active viewer; inactive viewers get nothing.
        EntityPacket mountPack = new EntityPacket();
        mountPack.setEntityId(armorstandId);
        mountPack.setPassengerIds(new int[] {passenger.getEntityId()});
        for (int i = 0; i < viewers.size(); i++) {
            Viewer viewer = viewers.get(i);
            if (!viewer.isActive()) {continue;}
            sendPacket(viewer.player, mountPack);
        }
    }

    public void sendOnFirePacket(List<Viewer> viewers, boolean burning) {
        // Sends only when the state changes, so repeated calls with the same value produce no
        // packets. The flag is updated before sendUpdateFire so the subclass reads the new value.
        if (burning == isOnFire) {return;}
        isOnFire = burning;
        sendUpdateFire(viewers);
    }

    public void setPlayerSkin(@Nullable String playerSkin) {
        this.playerSkin = playerSkin;
    }

    public void forceMarkDirty() {
        this.poseDirty = true;
        this.posDirty = true;
        this.rotDirty = true;
    }

    public void setColor(int newRgb) {
        this.color = newRgb;
        // Clearing the caches makes the next model send rebuild its packets with the new color.
        this.refreshModelsCache();
    }

    public int getColor() {
        return this.color;
    }

    public boolean getEnchanted() {
        return this.enchanted;
    }

    public void setEnchanted(boolean enchanted) {
        this.enchanted = enchanted;
        this.refreshModelsCache();
    }

    /**
     * Scales the movement away from the previous position by 1 / finestep, to counter the client's own interpolation.
     */
    public static void bypassClientLerp(PositionVector cloudPos, PositionVector cloudPos_tgt, float finestep) {
        // Writes target + (current - target) / finestep into cloudPos. With target x 10 and
        // current x 11, step 0.68 gives 10 + 1 / 0.68 ≈ 11.47, beyond the current value, and step
        // 3 gives 10 + 1 / 3 ≈ 10.33, short of it. A step of 0 yields infinite coordinates.
        cloudPos.x = (cloudPos_tgt.x + (cloudPos.x - cloudPos_tgt.x) / finestep);
        cloudPos.y = (cloudPos_tgt.y + (cloudPos.y - cloudPos_tgt.y) / finestep);
        cloudPos.z = (cloudPos_tgt.z + (cloudPos.z - cloudPos_tgt.z) / finestep);
    }
}
