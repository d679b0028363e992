// Stand-in for CraftBukkit's skull meta: an item meta whose head's owner is the head's profile component.
package org.bukkit.craftbukkit.inventory;

import com.mojang.authlib.properties.PropertyMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.component.ResolvableProfile;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;

import java.util.Optional;

public class CraftMetaSkull extends CraftMetaItem implements SkullMeta {
    @Override
    public OfflinePlayer getOwningPlayer() {
        ResolvableProfile profile = (ResolvableProfile) getComponents().get(DataComponents.PROFILE);
        return profile == null || profile.name().isEmpty() ? null : Bukkit.getOfflinePlayer(profile.name().get());
    }

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        if (owner == null) getComponents().remove(DataComponents.PROFILE);
        else getComponents().put(DataComponents.PROFILE, new ResolvableProfile(Optional.ofNullable(owner.getName()), Optional.of(owner.getUniqueId()), new PropertyMap()));
        return true;
    }
}
