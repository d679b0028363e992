package app.api;

import java.util.List;

import org.bukkit.util.Vector;

/**
 * Three values read from a list of three numbers in the config: an offset in blocks or a pose in
 * degrees.
 */
public class Offset3D {
    public final double x;
    public final double y;
    public final double z;

    public Offset3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * The list's three numbers; zero where the list is missing.
     */
    public static Offset3D of(List<?> values) {
        // Fewer than three values also give zeros, and values past the third are ignored.
        if (values == null || values.size() < 3) return new Offset3D(0, 0, 0);
        // An entry that is not a number throws ClassCastException.
        return new Offset3D(((Number) values.get(0)).doubleValue(), ((Number) values.get(1)).doubleValue(), ((Number) values.get(2)).doubleValue());
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }
}
