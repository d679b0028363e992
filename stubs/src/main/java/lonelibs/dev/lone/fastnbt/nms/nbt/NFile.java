// Stand-in for the maker's fastnbt NFile: a compound tag kept in a gzipped NBT file, read when created (empty
// when the file is missing) and written by save.
package lonelibs.dev.lone.fastnbt.nms.nbt;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

import java.io.File;
import java.io.IOException;

public class NFile {
    private final File file;
    private CompoundBinaryTag tag;

    public NFile(File file) throws IOException {
        this.file = file;
        this.tag = file.exists() ? BinaryTagIO.unlimitedReader().read(file.toPath(), BinaryTagIO.Compression.GZIP) : CompoundBinaryTag.empty();
    }

    public boolean hasKey(String key) {
        return tag.get(key) != null;
    }

    public int getInt(String key) {
        return tag.getInt(key);
    }

    public void setInt(String key, int value) {
        tag = tag.putInt(key, value);
    }

    public float getFloat(String key) {
        return tag.getFloat(key);
    }

    public void setFloat(String key, float value) {
        tag = tag.putFloat(key, value);
    }

    public void save() throws IOException {
        file.getParentFile().mkdirs();
        BinaryTagIO.writer().write(tag, file.toPath(), BinaryTagIO.Compression.GZIP);
    }
}
