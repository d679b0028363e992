// Stand-in for Denizen's LocationTag: a location a script holds, written "x,y,z,world", with the tags of
// locations.
package com.denizenscript.denizen.objects;

import com.denizenscript.denizencore.objects.ObjectTag;
import com.denizenscript.denizencore.objects.ObjectTagProcessor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public class LocationTag implements ObjectTag {
    public static final ObjectTagProcessor<LocationTag> tagProcessor = new ObjectTagProcessor<>();

    private final Location location;

    public LocationTag(Location location) {
        this.location = location;
    }

    /** The location "x,y,z,world" names, or null. */
    public static LocationTag valueOf(String text) {
        String[] parts = text.split(",");
        // Only the four-part form is read in this stub; Denizen's LocationTag also reads others,
        // such as one with pitch and yaw.
        if (parts.length != 4) return null;
        for (World world : Bukkit.getServer().getWorlds()) {
            if (!world.getName().equals(parts[3])) continue;
            try {
                return new LocationTag(new Location(world, Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2])));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public Block getBlock() {
        return location.getBlock();
    }
}
