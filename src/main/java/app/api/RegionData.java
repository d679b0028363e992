package app.api;

import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Schema;
import ia.sh.io.protostuff.runtime.RuntimeSchema;

import java.util.HashMap;
import java.util.Map;

/**
 * The stored blocks of a world as a protostuff message: each block's entry by its packed
 * position, and the ids the entries' numbers stand for.
 */
public class RegionData implements Message<RegionData> {
    /**
     * The schema is built from the declared fields, so adding, removing or reordering them changes
     * the stored format.
     */
    public static final Schema<RegionData> SCHEMA = RuntimeSchema.createFrom(RegionData.class);

    Map<Long, RegionEntry> regions;
    RegionEntries entries;

    /**
     * The no-argument constructor leaves both fields null; create gives empty ones.
     */
    public static RegionData create() {
        RegionData data = new RegionData();
        data.regions = new HashMap<>();
        data.entries = new RegionEntries();
        return data;
    }

    public Map<Long, RegionEntry> getRegions() {
        return regions;
    }

    public RegionEntries getEntries() {
        return entries;
    }

    @Override
    public Schema<RegionData> cachedSchema() {
        return SCHEMA;
    }
}
