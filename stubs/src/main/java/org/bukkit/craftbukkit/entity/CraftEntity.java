// Stand-in for CraftBukkit's CraftEntity: an entity's type, place and shown state.
package org.bukkit.craftbukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.BoundingBox;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CraftEntity implements Entity {
    private static int lastId;
    private final int entityId = ++lastId;
    private final org.bukkit.persistence.PersistentDataContainer data = new org.bukkit.persistence.PersistentDataContainer();
    private CraftEntity vehicle;
    private CraftEntity passenger;
    private final EntityType type;
    private final UUID uuid;
    private final List<PermissionAttachment> attachments = new ArrayList<>();
    protected Location location;
    private String customName;
    private boolean customNameVisible;
    private boolean glowing;
    private boolean removed;
    private boolean op;

    public CraftEntity(EntityType type, Location location, UUID uuid) {
        this.type = type;
        this.location = location;
        this.uuid = uuid;
    }

    public CraftEntity(EntityType type, Location location) {
        this(type, location, UUID.randomUUID());
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    /** A standing 0.6 x 1.8 box at the entity's feet. */
    @Override
    public BoundingBox getBoundingBox() {
        return new BoundingBox(location.getX() - 0.3, location.getY(), location.getZ() - 0.3,
                location.getX() + 0.3, location.getY() + 1.8, location.getZ() + 0.3);
    }

    @Override
    public void remove() {
        if (passenger != null) passenger.leaveVehicle();
        removed = true;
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
    public int getEntityId() {
        return entityId;
    }

    @Override
    public org.bukkit.persistence.PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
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
        if (vehicle == null) return false;
        org.bukkit.event.entity.EntityDismountEvent event = new org.bukkit.event.entity.EntityDismountEvent(this, vehicle);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        vehicle.passenger = null;
        vehicle = null;
        return true;
    }
}
