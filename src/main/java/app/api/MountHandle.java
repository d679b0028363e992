package app.api;

import org.bukkit.entity.LivingEntity;

/**
 * A seat bone of a custom entity and the one who sits on it. The first seat of an entity is the
 * driver's, who steers it.
 */
public class MountHandle {
    public final ArmorStandModel bone;
    private boolean canControl;
    private boolean locked;
    private LivingEntity passenger;

    public MountHandle(ArmorStandModel bone, boolean canControl) {
        this.bone = bone;
        this.canControl = canControl;
    }

    public PlayerHolder getHolder() {
        return bone.player;
    }

    public LivingEntity getPassenger() {
        return passenger;
    }

    public void setPassenger(LivingEntity passenger) {
        this.passenger = passenger;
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
     * Frees the seat.
     */
    public void remove() {
        passenger = null;
    }
}
