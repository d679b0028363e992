package app.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The custom block ids of a stored world, by the numbers its entries keep.
 */
public class RegionEntries {
    /**
     * Keys are the numbers RegionEntry.id keeps, so 0 is never a key.
     */
    Map<Integer, String> map = new HashMap<>();

    public Map<Integer, String> getMap() {
        return map;
    }
}
