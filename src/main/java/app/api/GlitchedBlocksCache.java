/*
 * Keeps a set of keys for chunks already handled, loaded from a gzip-compressed protostuff file in
 * the given folder and written back on a background task. load must run first: until it builds the
 * set, markFixed does nothing and isFixed answers false, and the same holds while the feature is
 * off in Config. markFixed adds keys under the lock and sets the dirty flag. save checks that flag
 * before it schedules the write, and the write holds the same lock while it serializes the set.
 */
package app.api;

import ia.sh.io.protostuff.LinkedBuffer;
import ia.sh.io.protostuff.ProtostuffOutput;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.bukkit.Chunk;

public class GlitchedBlocksCache
{
    private static final int BUFFER_SIZE = 8192;
    private ChunkSet cache;

    private final File folder;
    private File cacheFile;
    /**
     * Set by markFixed; save returns early while it is false.
     */
    private final AtomicBoolean dirty = new AtomicBoolean();
    /**
     * Only the write half of the read-write lock is kept, so it acts as a single exclusive,
     * reentrant lock.
     */
    private final Lock lock;

    public GlitchedBlocksCache(File folder)
    {
        this.folder = folder;
        lock = new ReentrantReadWriteLock().writeLock();
    }

    void load()
    {
        if (!Config.fixGlitchedBlocks)
        {
            return;
        }
        cacheFile = new File(folder, "fixed_glitched_blocks.pregion");
        if (cacheFile.exists())
        {
            try
            {
                if (cacheFile.exists())
                {
                    // Files of 256 KB or more are deleted and the set starts empty.
                    if (cacheFile.length() / 1024 >= 256)
                    {
                        // Integer division: 262144 bytes gives 256 and the file is deleted, while
                        // 262143 gives 255 and it is kept. If the delete fails, control falls
                        // through and the file is still read.
                        if (cacheFile.delete())
                        {
                            ErrorLog.info("Cleaned up fixed_glitched_blocks.pregion file (size >= 256KB)");
                            cache = ChunkSet.create();
                            return;
                        }
                        else
                        {
                            ErrorLog.warn("Failed to clean up fixed_glitched_blocks.pregion file (size >= 256KB)");
                        }
                    }
                }

                try (GZIPInputStream gzipStream = new GZIPInputStream(new FileInputStream(cacheFile))) {
                    cache = ChunkSet.create();
                    ProtoCache.readMessage(gzipStream, cache);
                }
            } catch (Exception e)
            {
                // Any read error deletes the file and starts empty. If the delete also fails,
                // cache stays as it was at the failure: null if the gzip stream could not be
                // opened, otherwise the set that readMessage had partly filled.
                if (cacheFile.delete())
                {
                    cache = ChunkSet.create();
                    ErrorLog.error("Error loading world '" + cacheFile.getName() + "' file. Regenerated: " + cacheFile.getAbsoluteFile());
                } else
                {
                    ErrorLog.error("Error loading file, also failed to delete it. Stop the server and try to delete the file manually: " + cacheFile.getAbsolutePath(), e);
                }
            }
        } else
        {
            cache = ChunkSet.create();
        }
    }

    void save()
    {
        if (!Config.fixGlitchedBlocks)
        {
            return;
        }

        if (!dirty.get())
        {
            return;
        }

        try
        {
            // The write takes the lock too, so two saves never write the file at once and
            // markFixed does not change the set while it is written.
            lock.lock();
            Scheduler.runAsync(() ->
            {
                lock.lock();
                try
                {
                    if (!cacheFile.exists())
                    {
                        // Missing parent folders are created first, and a file that appears
                        // between the exists check and createFile is accepted as is.
                        Files.createDirectories(cacheFile.getParentFile().toPath());
                        try
                        {
                            Files.createFile(cacheFile.toPath());
                        } catch (FileAlreadyExistsException ignored)
                        {
                        }
                    }

                    GZIPOutputStream gzipOS = new GZIPOutputStream(new FileOutputStream(cacheFile));
                    // ProtostuffOutput fills this 8192-byte buffer and writes into the gzip
                    // stream. LinkedBuffer.writeTo then pushes whatever is left, and finish writes
                    // the gzip trailer that load needs to read the file back.
                    LinkedBuffer buffer = LinkedBuffer.allocate(BUFFER_SIZE);
                    ProtostuffOutput output = new ProtostuffOutput(buffer, gzipOS);
                    ChunkSet.SCHEMA.writeTo(output, cache);
                    LinkedBuffer.writeTo(gzipOS, buffer);
                    gzipOS.finish();
                    gzipOS.close();
                } catch (IOException e)
                {
                    ErrorLog.error("Error saving 'already fixed glitched blocks' chunks cache, please try to delete the file: " + cacheFile.getAbsolutePath(), e);
                } finally
                {
                    lock.unlock();
                }
            });
        } finally
        {
            lock.unlock();
        }
    }

    public void markFixed(Chunk chunk)
    {
        // A null set means load has not built one, so the mark is dropped and dirty stays false.
        if (cache != null)
        {
            lock.lock();
            try
            {
                cache.add(ChunkKeys.key(chunk));
            } finally
            {
                lock.unlock();
            }
            dirty.set(true);
        }
    }

    public boolean isFixed(Chunk chunk)
    {
        if (cache == null) {
            return false;
        }
        // Builds the key the same way markFixed stores it, so a chunk counts as fixed only once
        // markFixed has been called for it or its key was read from the file.
        return cache.getChunks().contains(ChunkKeys.key(chunk));
    }
}
