// Stand-in for the maker's fastnbt NCompound: a view over one compound tag.
package lonelibs.dev.lone.fastnbt.nms.nbt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;

import org.bukkit.craftbukkit.inventory.CraftItemStack;

public class NCompound {
    final CompoundTag tag;

    NCompound(CompoundTag tag) {
        this.tag = tag;
    }

    /** A view over a server compound tag. */
    public NCompound(Object nbt) {
        this((CompoundTag) nbt);
    }

    public boolean hasKey(String key) {
        return tag.contains(key);
    }

    public int getInt(String key) {
        return tag.getInt(key);
    }

    public String getString(String key) {
        return tag.getString(key);
    }

    public void setString(String key, String value) {
        tag.putString(key, value);
    }

    public void setInt(String key, int value) {
        tag.putInt(key, value);
    }

    public void remove(String key) {
        tag.remove(key);
    }

    /** The nested compound, created when missing. */
    public NCompound getOrCreateCompound(String key) {
        if (!tag.contains(key)) tag.put(key, new CompoundTag());
        return new NCompound(tag.getCompound(key));
    }

    public NCompound getCompound(String key) {
        return new NCompound(tag.getCompound(key));
    }

    /** The Bukkit item this compound holds as item NBT ("id", "count", "components"). */
    public org.bukkit.inventory.ItemStack toBukkitItem() {
        return CraftItemStack.asBukkitCopy(ItemStack.parse(MinecraftServer.getDefaultRegistryAccess(), tag));
    }
}
