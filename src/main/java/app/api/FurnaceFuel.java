package app.api;

import java.util.List;
import java.util.Locale;

import org.bukkit.block.Block;

/**
 * A custom item that burns as fuel for its burn time, in the stations it names (every station when
 * it names none).
 */
public class FurnaceFuel extends ConfigElement {
    public static final String FUEL_KEY = "fuel";
    public final int burnTime;
    private final List<String> stations;

    public FurnaceFuel(CustomItemBehavior item, int burnTime, List<String> stations) {
        super(item);
        this.burnTime = burnTime;
        // Names are upper-cased with Locale.ROOT so "furnace" matches the material name FURNACE
        // whatever the default locale is.
        this.stations = stations.stream().map(station -> station.toUpperCase(Locale.ROOT)).toList();
    }

    public boolean isValidIn(Block block) {
        // An empty list allows every block.
        return stations.isEmpty() || stations.contains(block.getType().name());
    }
}
