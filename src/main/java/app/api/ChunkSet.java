/*
 * Holds the keys of chunks already handled for glitched blocks, in a set that protostuff
 * serializes through a runtime schema built from the class's fields.
 */
package app.api;

import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Schema;
import ia.sh.io.protostuff.runtime.RuntimeSchema;

import java.util.HashSet;
import java.util.Set;

/**
 * The keys of the chunks whose glitched blocks were fixed, as a protostuff message.
 */
public class ChunkSet implements Message<ChunkSet>
{
    /**
     * Built once from the class's fields and shared by every instance through cachedSchema.
     */
    public static final Schema<ChunkSet> SCHEMA = RuntimeSchema.createFrom(ChunkSet.class);

    /**
     * create fills this with an empty set, and add needs it to be non-null.
     */
    Set<String> chunks;

    public static ChunkSet create()
    {
        ChunkSet set = new ChunkSet();
        set.chunks = new HashSet<>();
        return set;
    }

    public void add(String key)
    {
        chunks.add(key);
    }

    public Set<String> getChunks()
    {
        return chunks;
    }

    @Override
    public Schema<ChunkSet> cachedSchema()
    {
        return SCHEMA;
    }
}
