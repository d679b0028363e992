// Stand-in for the server's Entity: its id, place, turn, synced values and box. A Bukkit entity reads its place
// from here. The 1.20.6 obfuscated names sit beside their Mojang twins and do the same.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import com.google.common.collect.ImmutableList;

import org.bukkit.craftbukkit.entity.CraftEntity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Entity {
    /** The shared flags byte: bit 5 invisible, bit 6 glowing. */
    protected static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = new EntityDataAccessor<>(0, EntityDataSerializers.BYTE);
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData entityData = new SynchedEntityData();
    private EntityDimensions dimensions;
    private AABB bb;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    /** The position at the end of the last tick. */
    public double xo;
    public double yo;
    public double zo;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean noGravity;
    private boolean onGround;
    private boolean invulnerable;
    private EntityInLevelCallback levelCallback = new EntityInLevelCallback() {
    };
    private CraftEntity bukkitEntity;
    public ImmutableList<Entity> passengers = ImmutableList.of();
    public int tickCount;
    private boolean customNameVisible;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.bb = dimensions.makeBoundingBox(0, 0, 0);
        entityData.define(DATA_SHARED_FLAGS_ID, (byte) 0);
    }

    /** The Bukkit entity over this one, or null for an entity only clients see. */
    public CraftEntity getBukkitEntity() {
        // Null until setBukkitEntity is called, unlike CraftBukkit, which makes the Bukkit entity
        // on first call.
        return bukkitEntity;
    }

    public void setBukkitEntity(CraftEntity bukkitEntity, UUID uuid) {
        this.bukkitEntity = bukkitEntity;
        this.uuid = uuid;
    }

    /** Paper's moonrise tracker of the entity; the stand-in, like a server without moonrise, keeps none. */
    public ChunkMap.TrackedEntity moonrise$getTrackedEntity() {
        return null;
    }

    public EntityType<?> getType() {
        return type;
    }

    /** 1.20.6: getType. */
    public EntityType<?> ak() {
        return getType();
    }

    public int getId() {
        return id;
    }

    /** 1.20.6: getId. */
    public int al() {
        return getId();
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    /** 1.20.6: level. */
    public Level dP() {
        return level();
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    /** 1.20.6: getEntityData. */
    public SynchedEntityData ap() {
        return getEntityData();
    }

    public double getX() {
        return x;
    }

    /** 1.20.6: getX. */
    public double du() {
        return getX();
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /** 1.20.6: getZ. */
    public double dA() {
        return getZ();
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    /** 1.20.6: getEyeY. */
    public double dy() {
        return getEyeY();
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public Vec3 trackingPosition() {
        return position();
    }

    /** Moves the entity and rebuilds its box from its dimensions there. */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        // Only the box follows the move; the server's Entity also tells its level callback of the
        // move, which this stub never calls.
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    /** 1.20.6: setPos. */
    public void b(Vec3 pos) {
        setPos(pos);
    }

    /** A move that is no step: the old position moves along. */
    public void absMoveTo(double x, double y, double z) {
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
    }

    public void absMoveTo(double x, double y, double z, float yRot, float xRot) {
        absMoveTo(x, y, z);
        // Both angles are kept as given; the server's Entity wraps yRot by 360 and clamps xRot to
        // ±90 here.
        setYRot(yRot);
        setXRot(xRot);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /** 1.20.6: setYRot. */
    public void r(float yRot) {
        setYRot(yRot);
    }

    public float getVisualRotationYInDegrees() {
        return getYRot();
    }

    public float getXRot() {
        return xRot;
    }

    /** 1.20.6: getXRot. */
    public float dH() {
        return getXRot();
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /** 1.20.6: setXRot. */
    public void s(float xRot) {
        setXRot(xRot);
    }

    /** Keeps the position as the old position of the next tick. */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
    }

    /** Only living entities turn their head apart from their body. */
    public float getYHeadRot() {
        return 0;
    }

    /** 1.20.6: getYHeadRot. */
    public float cs() {
        return getYHeadRot();
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public void setYBodyRot(float yBodyRot) {
    }

    public float distanceTo(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public void setBoundingBox(AABB bb) {
        this.bb = bb;
    }

    public float getEyeHeight() {
        return dimensions.eyeHeight();
    }

    public void setLevelCallback(EntityInLevelCallback levelCallback) {
        this.levelCallback = levelCallback;
    }

    public EntityInLevelCallback getLevelCallback() {
        return levelCallback;
    }

    protected boolean getSharedFlag(int bit) {
        return (entityData.get(DATA_SHARED_FLAGS_ID) & 1 << bit) != 0;
    }

    protected void setSharedFlag(int bit, boolean on) {
        byte flags = entityData.get(DATA_SHARED_FLAGS_ID);
        entityData.set(DATA_SHARED_FLAGS_ID, (byte) (on ? flags | 1 << bit : flags & ~(1 << bit)));
    }

    public boolean isInvisible() {
        return getSharedFlag(5);
    }

    public void setInvisible(boolean invisible) {
        setSharedFlag(5, invisible);
    }

    public void setGlowingTag(boolean glowing) {
        setSharedFlag(6, glowing);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    /** 1.20.6: getDeltaMovement. */
    public Vec3 ds() {
        return getDeltaMovement();
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    /** Adds to the motion. */
    public void push(Vec3 push) {
        deltaMovement = new Vec3(deltaMovement.x + push.x, deltaMovement.y + push.y, deltaMovement.z + push.z);
    }

    /** A player uses this entity at a point of it; an entity that does nothing with it passes. */
    public net.minecraft.world.InteractionResult interactAt(net.minecraft.world.entity.player.Player player, Vec3 hitPos, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    /** 1.20.6: setCustomNameVisible. */
    public void o(boolean customNameVisible) {
        setCustomNameVisible(customNameVisible);
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** The 1.20.6 name of the packet that adds this entity for a client. */
    public net.minecraft.network.protocol.Packet<?> dl() {
        return new net.minecraft.network.protocol.game.ClientboundAddEntityPacket(this);
    }
}
