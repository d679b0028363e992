// Stand-in for CraftBukkit's skull meta: an item meta with the head's owner.
package org.bukkit.craftbukkit.inventory;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;

import java.util.Objects;

public class CraftMetaSkull extends CraftMetaItem implements SkullMeta {
    private OfflinePlayer owner;

    @Override
    public OfflinePlayer getOwningPlayer() {
        return owner;
    }

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && Objects.equals(owner, ((CraftMetaSkull) other).owner);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + Objects.hashCode(owner);
    }
}
