package app.api;

/**
 * The "furniture_sit" behaviour: a furniture a player sits on, at a height above it.
 */
public class FurnitureSit extends ConfigElement {
    public static final String SIT_KEY = "furniture_sit";
    final double seatHeight;
    final boolean lockedYaw;

    /**
     * The seat height and yaw lock are stored as given. Furniture.shouldCleanup looks for this
     * behaviour under SIT_KEY.
     */
    public FurnitureSit(CustomItemBehavior item, double seatHeight, boolean lockedYaw) {
        super(item);
        this.seatHeight = seatHeight;
        this.lockedYaw = lockedYaw;
    }

    public double getSeatHeight() {
        return seatHeight;
    }

    public boolean isLockedYaw() {
        return lockedYaw;
    }
}
