/*
 * Wraps one player's NFile with a dirty flag that NbtStatsStore sets on changes and checks before
 * saving.
 */
package app.api;

import lonelibs.dev.lone.fastnbt.nms.nbt.NFile;

class PlayerStatsFile
{
    public final NFile file;
    boolean dirty;

    public PlayerStatsFile(NFile file)
    {
        this.file = file;
    }

    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    public boolean isDirty()
    {
        return dirty;
    }
}
