// Stand-in for CraftBukkit's CraftItemStack: copies between Bukkit stacks and server stacks. The meta's name, lore,
// model data, damage and custom data become the matching components and its other components go over as they are;
// item flags stay on the Bukkit side. A mirror is a copy here: callers only read it.
package org.bukkit.craftbukkit.inventory;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.ItemLore;

import org.bukkit.Material;
import org.bukkit.craftbukkit.util.CraftMagicNumbers;
import org.bukkit.inventory.ItemStack;

public class CraftItemStack extends ItemStack {
    protected CraftItemStack() {
        super(Material.AIR);
    }

    public static net.minecraft.world.item.ItemStack asNMSCopy(ItemStack original) {
        // A null original throws NullPointerException here; CraftBukkit returns the empty server
        // stack for null or air.
        net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(CraftMagicNumbers.getItem(original.getType()), original.getAmount());
        if (!(original.getItemMeta() instanceof CraftMetaItem meta)) return stack;
        meta.getComponents().forEach((type, value) -> set(stack, type, value));
        if (meta.hasDisplayName()) stack.set(DataComponents.CUSTOM_NAME, text(meta.getDisplayName()));
        if (meta.hasLore()) stack.set(DataComponents.LORE, new ItemLore(meta.getLore().stream().map(CraftItemStack::text).toList()));
        if (meta.hasCustomModelData()) stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(meta.getCustomModelData()));
        if (meta.hasDamage()) stack.set(DataComponents.DAMAGE, meta.getDamage());
        if (meta.hasMaxDamage()) stack.set(DataComponents.MAX_DAMAGE, meta.getMaxDamage());
        // Enchantments, unbreakable and repair cost are not written here, unlike CraftBukkit,
        // which sets their components.
        CompoundTag customData = meta.getCustomData();
        if (!customData.isEmpty()) stack.set(DataComponents.CUSTOM_DATA, CustomData.of(customData));
        return stack;
    }

    public static ItemStack asBukkitCopy(net.minecraft.world.item.ItemStack original) {
        return copy(original, new ItemStack(Material.AIR));
    }

    public static CraftItemStack asCraftMirror(net.minecraft.world.item.ItemStack original) {
        return copy(original, new CraftItemStack());
    }

    private static <S extends ItemStack> S copy(net.minecraft.world.item.ItemStack original, S target) {
        target.setType(CraftMagicNumbers.getMaterial(original.getItem()));
        target.setAmount(original.getCount());
        if (target.getType().isAir()) return target;
        CraftMetaItem meta = CraftMetaItem.forType(target.getType());
        DataComponentMap patch = original.getComponentsPatch();
        for (DataComponentType<?> type : patch.keySet()) {
            Object value = patch.get(type);
            // Name and lore keep only plain text, dropping styles that CraftBukkit turns into
            // legacy colour codes.
            if (type == DataComponents.CUSTOM_NAME) meta.setDisplayName(((Component) value).getString());
            else if (type == DataComponents.LORE) meta.setLore(((ItemLore) value).lines().stream().map(Component::getString).toList());
            else if (type == DataComponents.CUSTOM_MODEL_DATA) meta.setCustomModelData(((CustomModelData) value).value());
            else if (type == DataComponents.DAMAGE) meta.setDamage((Integer) value);
            else if (type == DataComponents.MAX_DAMAGE) meta.setMaxDamage((Integer) value);
            else if (type == DataComponents.CUSTOM_DATA) meta.setCustomData(((CustomData) value).copyTag());
            else meta.getComponents().put(type, value);
        }
        target.setItemMeta(meta);
        return target;
    }

    @SuppressWarnings("unchecked")
    private static <T> void set(net.minecraft.world.item.ItemStack stack, DataComponentType<T> type, Object value) {
        stack.set(type, (T) value);
    }

    private static Component text(String text) {
        // A literal, so legacy colour codes stay plain characters, where CraftBukkit parses them
        // into styles.
        return MutableComponent.create(new PlainTextContents.LiteralContents(text));
    }
}
