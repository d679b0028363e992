// Stand-in for CraftBukkit's skull meta: an item meta whose head's owner is the head's profile component.
package org.bukkit.craftbukkit.inventory;

import com.mojang.authlib.properties.PropertyMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.component.ResolvableProfile;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;

import java.util.Optional;

public class CraftMetaSkull extends CraftMetaItem implements SkullMeta {
    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        // A null owner throws here; CraftBukkit clears it.
        getComponents().put(DataComponents.PROFILE, new ResolvableProfile(Optional.ofNullable(owner.getName()), Optional.of(owner.getUniqueId()), new PropertyMap()));
        return true;
    }
}
