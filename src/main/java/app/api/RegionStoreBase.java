package app.api;

import dev.lone.LoneLibs.data.FastBytesOutStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.jetbrains.annotations.Nullable;

/**
 * A file that holds one object: a format version byte, then the object as its subclass writes it.
 */
public abstract class RegionStoreBase {
    public static final int FORMAT_VERSION = 1;
    protected final File file;

    protected RegionStoreBase(File file) throws IOException {
        this.file = file;
        // The parent folder is made at once, so write never fails for a missing folder.
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
    }

    protected abstract boolean shouldWrite(Object o);

    /**
     * The stream the object is written through into the bytes; closing it finishes them.
     */
    protected abstract OutputStream openOutput(FastBytesOutStream bytesOutStream, Object o) throws IOException;

    protected abstract Object readObject(InputStream stream, int formatVersion) throws IOException;

    /**
     * The stored object, or null when the file does not exist.
     */
    @Nullable
    public Object read() throws IOException {
        if (!file.exists()) return null;
        try (InputStream in = new FileInputStream(file)) {
            // The first byte is the format version. On an empty file read returns -1, and that is
            // passed on as the version.
            return readObject(in, in.read());
        }
    }

    /**
     * Writes the object, or deletes the file when there is nothing to write.
     */
    public void write(Object o) throws IOException {
        if (!shouldWrite(o)) {
            Files.deleteIfExists(file.toPath());
            return;
        }
        FastBytesOutStream bytes = new FastBytesOutStream();
        bytes.write(FORMAT_VERSION);
        // Closing the subclass's stream finishes the bytes before they are taken below.
        openOutput(bytes, o).close();
        // The file is only replaced after all bytes are built, so an exception in openOutput
        // leaves the old file as it was.
        Files.write(file.toPath(), bytes.toByteArray());
    }
}
