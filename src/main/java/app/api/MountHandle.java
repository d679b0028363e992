package app.api;

import org.bukkit.entity.LivingEntity;

import java.util.List;

/**
 * A seat bone of a custom entity and the one who sits on it. The first seat of an entity is the
 * driver's, who steers it.
 */
public class MountHandle {
    public final ArmorStandModel bone;
    /**
     * The entity the seat is on, which the driver steers.
     */
    public final LivingEntity vehicle;
    private boolean canControl;
    private boolean locked;
    private LivingEntity passenger;

    public MountHandle(ArmorStandModel bone, boolean canControl) {
        this.bone = bone;
        // The vehicle is fixed when the seat is made: the holder's entity at that time.
        this.vehicle = bone.player.getEntity();
        this.canControl = canControl;
    }

    public PlayerHolder getHolder() {
        return bone.player;
    }

    public LivingEntity getPassenger() {
        return passenger;
    }

    /**
     * Seats the passenger: the viewers see it ride the seat bone.
     */
    void mount(LivingEntity passenger) {
        this.passenger = passenger;
        // The vehicle's id stays in the set until the holder's last taken seat is freed.
        CustomEntityManager.getInstance().hiddenMountIds.add(vehicle.getEntityId());
        // Sends the mount packet now rather than waiting for the next tick.
        tick();
    }

    public boolean isActive() {
        return passenger != null;
    }

    public boolean canControl() {
        return canControl;
    }

    public void setCanControl(boolean canControl) {
        this.canControl = canControl;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Keeps the passenger on the seat for the viewers.
     */
    public void tick() {
        bone.clientEntity.sendPassengerMountPacket(getHolder().getViewers(), passenger);
    }

    /**
     * Frees the seat: the viewers see the passenger get off.
     */
    public void remove() {
        // Freeing an empty seat does nothing, so remove may be called more than once.
        if (passenger == null) return;
        passenger = null;
        // The id is kept while any other seat of the same holder is still taken.
        if (getHolder().mounts.stream().noneMatch(MountHandle::isActive)) CustomEntityManager.getInstance().hiddenMountIds.remove(vehicle.getEntityId());
        EntityPacket packet = new EntityPacket();
        packet.setEntityId(bone.clientEntity.armorstandId);
        // An empty passenger list tells the viewers that the seat bone carries nobody.
        packet.setPassengerIds(new int[0]);
        List<Viewer> viewers = getHolder().getViewers();
        for (Viewer viewer : viewers) {
            // A deactivated viewer already had the bones removed, so it gets no packet.
            if (viewer.isActive()) packet.send(viewer.player);
        }
    }
}
