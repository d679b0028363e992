// Stand-in for ProtocolLib's PacketContainer: wraps a server packet; its modifiers read and write the packet's
// fields by type and index.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.Pair;
import com.comphenix.protocol.wrappers.WrappedBlockData;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.state.BlockState;

import com.comphenix.protocol.wrappers.MinecraftKey;

import net.minecraft.resources.ResourceLocation;

import org.bukkit.World;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

import sun.misc.Unsafe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Only the modifiers shown exist here; ProtocolLib's PacketContainer also offers many others, such
 * as getDoubles, getLongs and getChatComponents, and can copy a packet with deepClone, which this
 * stub lacks.
 */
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
    private final Map<String, Object> meta = new HashMap<>();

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
                return ProtocolLibrary.getProtocolManager().getEntityFromID(world, ids.read(index));
            }
        };
    }
    public StructureModifier<short[]> getShortArrays() {
        return new StructureModifier<>(handle, short[].class);
    }

    /** The packet's block position fields. */
    public StructureModifier<BlockPosition> getBlockPositionModifier() {
        StructureModifier<BlockPos> positions = new StructureModifier<>(handle, BlockPos.class);
        return new StructureModifier<>(handle, BlockPos.class) {
            @Override
            public BlockPosition read(int index) {
                BlockPos pos = positions.read(index);
                return new BlockPosition(pos.getX(), pos.getY(), pos.getZ());
            }

            @Override
            public StructureModifier<BlockPosition> write(int index, BlockPosition value) {
                positions.write(index, new BlockPos(value.x(), value.y(), value.z()));
                return this;
            }
        };
    }

    /** The packet's section position fields, in sections. */
    public StructureModifier<BlockPosition> getSectionPositions() {
        StructureModifier<SectionPos> positions = new StructureModifier<>(handle, SectionPos.class);
        return new StructureModifier<>(handle, SectionPos.class) {
            @Override
            public BlockPosition read(int index) {
                SectionPos pos = positions.read(index);
                return new BlockPosition(pos.x(), pos.y(), pos.z());
            }

            @Override
            public StructureModifier<BlockPosition> write(int index, BlockPosition value) {
                positions.write(index, new SectionPos(value.x(), value.y(), value.z()));
                return this;
            }
        };
    }

    /** The packet's block state fields. */
    public StructureModifier<WrappedBlockData> getBlockData() {
        StructureModifier<BlockState> states = new StructureModifier<>(handle, BlockState.class);
        return new StructureModifier<>(handle, BlockState.class) {
            @Override
            public WrappedBlockData read(int index) {
                return new WrappedBlockData(states.read(index));
            }

            @Override
            public StructureModifier<WrappedBlockData> write(int index, WrappedBlockData value) {
                states.write(index, value.getHandle());
                return this;
            }
        };
    }

    /** The packet's block state array fields. */
    public StructureModifier<WrappedBlockData[]> getBlockDataArrays() {
        StructureModifier<BlockState[]> arrays = new StructureModifier<>(handle, BlockState[].class);
        return new StructureModifier<>(handle, BlockState[].class) {
            @Override
            public WrappedBlockData[] read(int index) {
                BlockState[] states = arrays.read(index);
                WrappedBlockData[] data = new WrappedBlockData[states.length];
                for (int i = 0; i < states.length; i++) data[i] = new WrappedBlockData(states[i]);
                return data;
            }

            @Override
            public StructureModifier<WrappedBlockData[]> write(int index, WrappedBlockData[] value) {
                BlockState[] states = new BlockState[value.length];
                for (int i = 0; i < value.length; i++) states[i] = value[i].getHandle();
                arrays.write(index, states);
                return this;
            }
        };
    }

    public void setMeta(String key, Object value) {
        meta.put(key, value);
    }

    public Optional<Object> getMeta(String key) {
        return Optional.ofNullable(meta.get(key));
    }

    public StructureModifier<int[]> getIntegerArrays() {
        return new StructureModifier<>(handle, int[].class);
    }

    /** The packet's lists of equipment slot and item pairs, read and written as ProtocolLib slots and Bukkit items. */
    public StructureModifier<List<Pair<EnumWrappers.ItemSlot, ItemStack>>> getSlotStackPairLists() {
        StructureModifier<List<com.mojang.datafixers.util.Pair<EquipmentSlot, net.minecraft.world.item.ItemStack>>> lists = new StructureModifier<>(handle, List.class);
        return new StructureModifier<>(handle, List.class) {
            @Override
            public List<Pair<EnumWrappers.ItemSlot, ItemStack>> read(int index) {
                List<Pair<EnumWrappers.ItemSlot, ItemStack>> pairs = new ArrayList<>();
                if (lists.read(index) == null) return pairs;
                for (var pair : lists.read(index)) {
                    pairs.add(new Pair<>(EnumWrappers.ItemSlot.values()[pair.getFirst().ordinal()], CraftItemStack.asBukkitCopy(pair.getSecond())));
                }
                return pairs;
            }

            @Override
            public StructureModifier<List<Pair<EnumWrappers.ItemSlot, ItemStack>>> write(int index, List<Pair<EnumWrappers.ItemSlot, ItemStack>> value) {
                List<com.mojang.datafixers.util.Pair<EquipmentSlot, net.minecraft.world.item.ItemStack>> pairs = new ArrayList<>();
                for (Pair<EnumWrappers.ItemSlot, ItemStack> pair : value) {
                    pairs.add(new com.mojang.datafixers.util.Pair<>(EquipmentSlot.values()[pair.getFirst().ordinal()], CraftItemStack.asNMSCopy(pair.getSecond())));
                }
                lists.write(index, pairs);
                return this;
            }
        };
    }

    /** The packet's entity-action fields, as ProtocolLib's player actions. */
    public StructureModifier<EnumWrappers.PlayerAction> getPlayerActions() {
        return enums(net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket.Action.class, EnumWrappers.PlayerAction.class);
    }

    /** The packet's use-entity action fields, as ProtocolLib's use actions. */
    public StructureModifier<EnumWrappers.EntityUseAction> getEntityUseActions() {
        return enums(net.minecraft.network.protocol.game.ServerboundInteractPacket.ActionType.class, EnumWrappers.EntityUseAction.class);
    }

    /** The server's enum fields of that type, read as the wrapper's constant of the same place. */
    private <E> StructureModifier<E> enums(Class<? extends Enum<?>> fieldType, Class<E> wrapper) {
        StructureModifier<Enum<?>> values = new StructureModifier<>(handle, fieldType);
        return new StructureModifier<>(handle, fieldType) {
            @Override
            public E read(int index) {
                return wrapper.getEnumConstants()[values.read(index).ordinal()];
            }
        };
    }

    /** The packet's position fields, read as Bukkit vectors; null where a position is unset. */
    public StructureModifier<org.bukkit.util.Vector> getVectors() {
        StructureModifier<net.minecraft.world.phys.Vec3> positions = new StructureModifier<>(handle, net.minecraft.world.phys.Vec3.class);
        return new StructureModifier<>(handle, net.minecraft.world.phys.Vec3.class) {
            @Override
            public org.bukkit.util.Vector read(int index) {
                net.minecraft.world.phys.Vec3 position = positions.read(index);
                return position == null ? null : new org.bukkit.util.Vector(position.x(), position.y(), position.z());
            }
        };
    }
}
