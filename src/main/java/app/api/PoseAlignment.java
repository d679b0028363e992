package app.api;

/**
 * Where a bone stands in one frame, relative to the entity, and how far it is turned.
 */
public class PoseAlignment {
    public final double x;
    public final double y;
    public final double z;
    private final Offset3D rotation;

    public PoseAlignment(Offset3D position, Offset3D rotation) {
        // The position is copied into fields, while the rotation object is kept as given.
        this.x = position.x;
        this.y = position.y;
        this.z = position.z;
        this.rotation = rotation;
    }

    /**
     * The largest change of any rotation angle from the other pose, in degrees.
     */
    public double rotationDelta(PoseAlignment other) {
        // Each axis is compared without wrapping angles: 350° against 10° gives 340, not 20.
        return Math.max(Math.abs(rotation.x - other.rotation.x), Math.max(Math.abs(rotation.y - other.rotation.y), Math.abs(rotation.z - other.rotation.z)));
    }

    public double distance(PoseAlignment other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        // Straight-line distance between the two positions; rotation plays no part.
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
