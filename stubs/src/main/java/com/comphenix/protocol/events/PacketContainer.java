// Stand-in for ProtocolLib's PacketContainer: wraps a server packet; its modifiers read and write the packet's
// fields by type and index.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;

import com.comphenix.protocol.wrappers.MinecraftKey;

import net.minecraft.resources.ResourceLocation;

import org.bukkit.World;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

import sun.misc.Unsafe;

import java.lang.reflect.Field;

public class PacketContainer {
    private static final Unsafe UNSAFE;

    static {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            UNSAFE = (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final PacketType type;
    private final Object handle;

    /** A new packet of that type, its fields at their zero values, as ProtocolLib creates it. */
    public PacketContainer(PacketType type) {
        this(type, allocate(type.getPacketClass()));
    }

    public PacketContainer(PacketType type, Object handle) {
        this.type = type;
        this.handle = handle;
    }

    private static Object allocate(Class<?> packetClass) {
        try {
            return UNSAFE.allocateInstance(packetClass);
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        }
    }

    public PacketType getType() {
        return type;
    }

    public Object getHandle() {
        return handle;
    }

    public StructureModifier<Object> getModifier() {
        return new StructureModifier<>(handle, Object.class);
    }

    public <T> StructureModifier<T> getSpecificModifier(Class<T> fieldType) {
        return new StructureModifier<>(handle, fieldType);
    }

    public StructureModifier<Float> getFloat() {
        return new StructureModifier<>(handle, float.class);
    }

    public StructureModifier<Boolean> getBooleans() {
        return new StructureModifier<>(handle, boolean.class);
    }

    public StructureModifier<String> getStrings() {
        return new StructureModifier<>(handle, String.class);
    }

    public StructureModifier<Byte> getBytes() {
        return new StructureModifier<>(handle, byte.class);
    }

    public StructureModifier<Integer> getIntegers() {
        return new StructureModifier<>(handle, int.class);
    }

    /** The packet's resource location fields, read and written as keys. */
    public StructureModifier<MinecraftKey> getMinecraftKeys() {
        StructureModifier<ResourceLocation> ids = new StructureModifier<>(handle, ResourceLocation.class);
        return new StructureModifier<>(handle, ResourceLocation.class) {
            @Override
            public MinecraftKey read(int index) {
                ResourceLocation id = ids.read(index);
                return new MinecraftKey(id.getNamespace(), id.getPath());
            }

            @Override
            public StructureModifier<MinecraftKey> write(int index, MinecraftKey value) {
                ids.write(index, ResourceLocation.parse(value.getFullKey()));
                return this;
            }
        };
    }

    /** The packet's server item fields, read and written as Bukkit items. */
    public StructureModifier<ItemStack> getItemModifier() {
        StructureModifier<net.minecraft.world.item.ItemStack> items = new StructureModifier<>(handle, net.minecraft.world.item.ItemStack.class);
        return new StructureModifier<>(handle, net.minecraft.world.item.ItemStack.class) {
            @Override
            public ItemStack read(int index) {
                return CraftItemStack.asBukkitCopy(items.read(index));
            }

            @Override
            public StructureModifier<ItemStack> write(int index, ItemStack value) {
                items.write(index, CraftItemStack.asNMSCopy(value));
                return this;
            }
        };
    }

    /** The packet's entity id fields, read as the entity of that id in the world. */
    public StructureModifier<Entity> getEntityModifier(World world) {
        StructureModifier<Integer> ids = getIntegers();
        return new StructureModifier<>(handle, int.class) {
            @Override
            public Entity read(int index) {
                int id = ids.read(index);
                for (Entity entity : ((CraftWorld) world).getEntities()) {
                    if (entity.getEntityId() == id) return entity;
                }
                return null;
            }
        };
    }
}
