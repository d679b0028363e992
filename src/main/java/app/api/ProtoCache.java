/*
 * Stores RegionData as a gzip-compressed protostuff message by overriding the read, write-gate and
 * output hooks of RegionStoreBase. readObject unpacks a stream into a new RegionData. shouldWrite
 * decides whether there is anything to write, pruning stale entries first when configured, and
 * openOutput serializes into the given byte stream. GlitchedBlocksCache also uses readMessage on
 * its own for its chunk set.
 */
package app.api;

import dev.lone.LoneLibs.data.FastBytesOutStream;

import ia.sh.io.protostuff.CodedInput;
import ia.sh.io.protostuff.LinkedBuffer;
import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.ProtostuffOutput;
import ia.sh.io.protostuff.Schema;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;


public class ProtoCache extends RegionStoreBase
{
    public ProtoCache(File file) throws IOException
    {
        super(file);
    }

    static <T extends Message<T>> void mergeFrom( InputStream in, final T msg, final Schema<T> schema ) throws IOException
    {
        // The size limit is raised to Integer.MAX_VALUE so large messages are not refused.
        // checkLastTagWas(0) throws unless reading stopped at the end of the input.
        final CodedInput input = new CodedInput( in, true );
        input.setSizeLimit(Integer.MAX_VALUE);
        schema.mergeFrom( input, msg );
        input.checkLastTagWas( 0 );
    }

    public static <T extends Message<T>> void readMessage(InputStream in, final T msg) throws IOException
    {
        mergeFrom( in, msg, msg.cachedSchema() );
    }

    /**
     * formatVersion is not used, so every version is read the same way.
     */
    protected RegionData readRegions(final InputStream stream, final int formatVersion) throws IOException
    {
        try (GZIPInputStream gzipStream = new GZIPInputStream(stream)) {
            RegionData regionData = RegionData.create();
            readMessage(gzipStream, regionData);
            gzipStream.close();
            return regionData;
        }
    }

    protected GZIPOutputStream writeRegions(final FastBytesOutStream bytesOutStream, final RegionData regionData) throws IOException
    {
        // The gzip stream is returned unfinished: the caller must finish or close it to flush the
        // compressed bytes and the trailer into bytesOutStream.
        GZIPOutputStream gzipOS = new GZIPOutputStream(bytesOutStream);
        LinkedBuffer buffer = LinkedBuffer.allocate(16*1024);
        ProtostuffOutput output = new ProtostuffOutput(buffer, gzipOS);
        RegionData.SCHEMA.writeTo(output, regionData);
        LinkedBuffer.writeTo(gzipOS, buffer);
        return gzipOS;
    }

    protected boolean hasRegions(RegionData regionData)
    {
        // Nothing is written when there are no regions. Pruning runs only when there is something
        // to save and Config.pruneEntries is on, and it changes regionData in place.
        if (regionData.getRegions() == null || regionData.getRegions().size() == 0)
        {
            return false;
        }

        if (Config.pruneEntries)
        {
            pruneRegions(regionData);
        }

        return true;
    }

    /**
     * Removes the entries whose key is not the id of any stored region.
     */
    private void pruneRegions(RegionData regionData)
    {
        RegionEntries entries = regionData.getEntries();
        if (entries == null || entries.getMap() == null)
        {
            return;
        }

        List<Integer> regionIds = new ArrayList<>();
        for (Object region : regionData.getRegions().values())
        {
            regionIds.add(((RegionEntry) region).getId());
        }

        // For example, regions with ids 3 and 7 and entries keyed 3, 5 and 7 keep entries 3 and 7.
        // Keys are matched by equals against Integer ids, so a key of another number type never
        // matches and is removed.
        if (regionIds.size() > 0)
        {
            Iterator<? extends Map.Entry<?, ?>> iterator = entries.getMap().entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<?, ?> entry = iterator.next();
                if (regionIds.contains(entry.getKey()))
                {
                    continue;
                }
                iterator.remove();
            }
        }
    }

    @Override
    protected boolean shouldWrite(Object o) {
        return hasRegions((RegionData) o);
    }

    @Override
    protected OutputStream openOutput(FastBytesOutStream bytesOutStream, Object o) throws IOException {
        return writeRegions(bytesOutStream, (RegionData) o);
    }

    @Override
    protected Object readObject(InputStream stream, int formatVersion) throws IOException {
        return readRegions(stream, formatVersion);
    }
}
