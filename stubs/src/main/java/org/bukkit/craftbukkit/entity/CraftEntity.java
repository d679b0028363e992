// Stand-in for CraftBukkit's CraftEntity: an entity's type and shown state over its server entity, which holds its
// place.
package org.bukkit.craftbukkit.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CraftEntity implements Entity, org.bukkit.craftbukkit.v1_20_R4.entity.CraftEntity {
    private final org.bukkit.persistence.PersistentDataContainer data = new org.bukkit.persistence.PersistentDataContainer();
    private CraftEntity vehicle;
    private CraftEntity passenger;
    private final EntityType type;
    private final net.minecraft.world.entity.Entity handle;
    private final List<PermissionAttachment> attachments = new ArrayList<>();
    private String customName;
    private boolean customNameVisible;
    private boolean glowing;
    private boolean removed;
    private boolean op;

    public CraftEntity(EntityType type, Location location, UUID uuid) {
        this.type = type;
        this.handle = createHandle(location.getWorld() instanceof CraftWorld world ? world.getHandle() : null);
        handle.setBukkitEntity(this, uuid);
        handle.absMoveTo(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
    }

    /** The server entity of this kind. */
    protected net.minecraft.world.entity.Entity createHandle(ServerLevel level) {
        return new net.minecraft.world.entity.Entity(net.minecraft.world.entity.EntityType.byString(type.name()), level);
    }

    @Override
    public net.minecraft.world.entity.Entity getHandle() {
        return handle;
    }

    @Override
    public int getEntityId() {
        return handle.getId();
    }

    public CraftEntity(EntityType type, Location location) {
        this(type, location, UUID.randomUUID());
    }

    @Override
    public UUID getUniqueId() {
        return handle.getUUID();
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return new Location(getWorld(), handle.getX(), handle.getY(), handle.getZ(), handle.getYRot(), handle.getXRot());
    }

    @Override
    public World getWorld() {
        return handle.level() instanceof ServerLevel level ? level.getWorld() : null;
    }

    /** Moves the entity within its world. */
    @Override
    public boolean teleport(Location location) {
        // This stub always returns true and ignores the location's world. Bukkit returns false for
        // an entity that has been removed or has passengers, and it can move the entity into
        // another world.
        handle.absMoveTo(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
        return true;
    }

    @Override
    public BoundingBox getBoundingBox() {
        AABB box = handle.getBoundingBox();
        return new BoundingBox(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ);
    }

    @Override
    public void remove() {
        if (removed) return;
        removed = true;
        if (passenger != null) passenger.leaveVehicle();
        if (getWorld() instanceof org.bukkit.craftbukkit.CraftWorld world) world.getEntities().remove(this);
    }

    @Override
    public boolean isValid() {
        return !removed;
    }

    @Override
    public String getCustomName() {
        return customName;
    }

    @Override
    public void setCustomName(String name) {
        this.customName = name;
    }

    @Override
    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    @Override
    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    @Override
    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    @Override
    public boolean isGlowing() {
        return glowing;
    }

    /** No plug-in sets entity metadata on the stand-in server. */
    @Override
    public boolean hasMetadata(String key) {
        return false;
    }

    @Override
    public String getName() {
        return customName != null ? customName : type.name();
    }

    @Override
    public void sendMessage(String message) {
    }

    /** An explicit value wins, then the registered node's default, then the default for unknown nodes. */
    @Override
    public boolean hasPermission(String name) {
        // This stub checks only the exact node. Bukkit's permissible also grants the child nodes
        // of any permission that is set.
        String node = name.toLowerCase();
        for (int i = attachments.size() - 1; i >= 0; i--) {
            Boolean value = attachments.get(i).getPermissions().get(node);
            if (value != null) return value;
        }
        Permission registered = Bukkit.getPluginManager().getPermission(node);
        return (registered != null ? registered.getDefault() : Permission.DEFAULT_PERMISSION).getValue(op);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) {
        PermissionAttachment attachment = new PermissionAttachment();
        attachment.setPermission(name, value);
        attachments.add(attachment);
        return attachment;
    }

    @Override
    public org.bukkit.persistence.PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public boolean isInsideVehicle() {
        return vehicle != null;
    }

    @Override
    public Entity getVehicle() {
        return vehicle;
    }

    @Override
    public boolean setPassenger(Entity passenger) {
        // This stub does not eject the current passenger first, so that passenger keeps this
        // entity as its vehicle. Bukkit ejects it first and refuses an entity as its own
        // passenger.
        this.passenger = (CraftEntity) passenger;
        this.passenger.vehicle = this;
        return true;
    }

    @Override
    public boolean isDead() {
        return removed;
    }

    /** Gets off its vehicle, unless a listener cancels the dismount event. */
    public boolean leaveVehicle() {
        CraftEntity from = vehicle;
        if (from == null) return false;
        org.bukkit.event.entity.EntityDismountEvent event = new org.bukkit.event.entity.EntityDismountEvent(this, from);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        if (vehicle == from) {
            from.passenger = null;
            vehicle = null;
        }
        return true;
    }

    public Vector getVelocity() {
        Vec3 motion = handle.getDeltaMovement();
        return new Vector(motion.x(), motion.y(), motion.z());
    }

    public void setVelocity(Vector velocity) {
        handle.setDeltaMovement(new Vec3(velocity.getX(), velocity.getY(), velocity.getZ()));
    }

    @Override
    public boolean isOnGround() {
        return handle.onGround();
    }

    @Override
    public boolean hasGravity() {
        return !handle.isNoGravity();
    }

    @Override
    public void setRotation(float yaw, float pitch) {
        handle.setYRot(yaw);
        handle.setXRot(pitch);
    }
}
