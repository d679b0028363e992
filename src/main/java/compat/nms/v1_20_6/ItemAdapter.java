/*
 * Implements inventory, screen and item helpers for the 1.20.6 server build by working on the
 * server's own ItemStack and its data components. Most item methods copy the Bukkit stack with
 * asNMSCopy, change components on the copy and write the copy's meta back onto the Bukkit stack.
 * injectNbt accepts either component-format NBT or older tag-format NBT. The older format goes
 * through the game's data fixer and DynamicItemData before the result is merged into the NItem.
 */
package compat.nms.v1_20_6;

import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Dynamic;

import dev.lone.LoneLibs.chat.Comp;

import app.api.InventoryNms;
import app.api.ItemStackComponentFixer;
import app.api.VersionedImpl;

import java.util.ArrayList;
import java.util.Optional;
import java.util.UUID;

import lonelibs.dev.lone.fastnbt.nms.Version;
import lonelibs.dev.lone.fastnbt.nms.nbt.NCompound;
import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;
import lonelibs.net.kyori.adventure.text.Component;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.datafix.DataFixers;
import net.minecraft.util.datafix.fixes.References;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AdventureModePredicate;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.component.Unbreakable;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R4.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_20_R4.util.CraftMagicNumbers;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

@VersionedImpl(type = {InventoryNms.class}, version = Version.v1_20_6)
public class ItemAdapter implements InventoryNms {

    // Computed once when the class loads; getModifierAttackSpeed adds a matching modifier's value
    // to it.
    static double baseAttackSpeed = Player.fQ().build().getBaseValue(Attributes.ATTACK_SPEED);

    @Override
    public void setTitle(org.bukkit.entity.Player player, Component component) {
        ServerPlayer serverPlayer = ((CraftPlayer) player).getHandle();

        net.minecraft.network.chat.Component nmsComp = (net.minecraft.network.chat.Component) Comp.componentToNms(component);
        // The packet reuses containerId and getType() from cb and carries the new title;
        // updateInventory() then has the contents sent again.
        ClientboundOpenScreenPacket packet = new ClientboundOpenScreenPacket(
                serverPlayer.cb.containerId,
                serverPlayer.cb.getType(),
                nmsComp);

        serverPlayer.connection.send(packet);
        player.updateInventory();
    }

    @Override
    public int getCurrentWindowId(org.bukkit.entity.Player player) {
        return ((CraftPlayer) player).getHandle().cb.containerId;
    }

    @Override
    public String getItemDescriptionId(Material material) {
        return CraftMagicNumbers.getItem(material).getDescriptionId();
    }

    public boolean isItemsAdderItem(ItemStack nmsItem) {
        // An item is treated as custom only when it has custom data and that data contains the key
        // checked below; items without custom data return false.
        if (!nmsItem.has(DataComponents.CUSTOM_DATA)) {
            return false;
        }
        CustomData customData = nmsItem.get(DataComponents.CUSTOM_DATA);
        return customData.getUnsafe().contains("itemsadder");
    }

    @Override
    public void setHeadTexture(org.bukkit.inventory.ItemStack item, String texture) {
        ItemStack nmsItem = CraftItemStack.asNMSCopy(item);
        final PropertyMap propertyMap = new PropertyMap();
        propertyMap.put("textures", new Property("textures", texture, null));

        // Each call stores a fresh random UUID, no name, and a textures property that holds
        // texture without a signature. The meta of the modified copy is then set on item.
        nmsItem.set(DataComponents.PROFILE, new ResolvableProfile(Optional.empty(), Optional.of(UUID.randomUUID()), propertyMap));
        item.setItemMeta(CraftItemStack.asCraftMirror(nmsItem).getItemMeta());
    }

    @Override
    public Double getVanillaAttackSpeed(org.bukkit.inventory.ItemStack bukkitItem) {
        return getModifierAttackSpeed(bukkitItem, Item.f);
    }

    public Double getModifierAttackSpeed(org.bukkit.inventory.ItemStack bukkitItem, UUID uuid) {
        ItemStack nmsItem = CraftItemStack.asNMSCopy(bukkitItem);
        // Modifiers come from the item type's default components, not from the stack, so modifiers
        // set on this particular stack are not read.
        ItemAttributeModifiers itemAttributeModifiers = nmsItem.getItem().components().get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (itemAttributeModifiers == null) {
            return null;
        }
        // Returns baseAttackSpeed plus d() for the first entry matching uuid, and null when the
        // type has no modifier component or no entry matches.
        for (ItemAttributeModifiers.Entry modifier : itemAttributeModifiers.modifiers()) {
            if (modifier.modifier().b() == uuid /*Modifier UUID*/) {
                return baseAttackSpeed + modifier.modifier().d();
            }
        }
        return null;
    }

    @Override
    public void injectNbt(NItem nbtItem, String nbt) throws CommandSyntaxException {
        // The registry key of the item's Material, e.g. minecraft:stone, is written as id in both
        // branches, so the parsed NBT always names the current item type.
        String itemId = CraftMagicNumbers.getItem(nbtItem.getItem().getType()).builtInRegistryHolder().key().location().toString();
        CompoundTag parsedNbt = TagParser.parseTag(nbt);
        boolean hasComponents = parsedNbt.contains("components");

        // Component-format NBT is already in the current layout and only needs id and count added
        // before merging.
        if (hasComponents) {
            parsedNbt.putString("id", itemId);
            parsedNbt.putInt("count", nbtItem.getItem().getAmount());
            nbtItem.merge(new NCompound(parsedNbt).toBukkitItem());
            nbtItem.save();
        } else {
            Dynamic dynamic;
            // Bare item NBT: wrap every key into a "tag" compound
            if (!parsedNbt.contains("tag")) {
                CompoundTag newNbt = new CompoundTag();
                // Iterating over a copy of the keys lets them be removed from parsedNbt inside the
                // loop; e.g. {Damage:5} becomes {tag:{Damage:5}}.
                for (String key : new ArrayList<>(parsedNbt.getAllKeys())) {
                    newNbt.put(key, parsedNbt.get(key));
                    parsedNbt.remove(key);
                }
                parsedNbt.put("tag", newNbt);
            }

            parsedNbt.putString("id", itemId);
            // Count is capitalised here, unlike the count used in the component branch, and
            // DynamicItemData.of later reads it under that name.
            parsedNbt.putInt("Count", nbtItem.getItem().getAmount());
            dynamic = new Dynamic(NbtOps.INSTANCE, parsedNbt);
            dynamic = DataFixers.getDataFixer().update(References.ITEM_STACK, dynamic, -1, 3816);
            // of() returns empty if the fixed data lacks a string id or a numeric Count, and get()
            // then throws NoSuchElementException.
            DynamicItemData dynamicItemData = DynamicItemData.of(dynamic).get();
            // fixComponents pulls legacy tag entries through takeTag and stores converted values
            // through setComponent; toDynamic() then packs any leftovers into custom data.
            ItemStackComponentFixer.fixComponents(dynamicItemData::takeTag, dynamicItemData::setComponent);
            dynamic = dynamicItemData.toDynamic();
            nbtItem.merge(new NCompound(dynamic.getValue()).toBukkitItem());
            nbtItem.save();
        }
    }

    @Override
    public org.bukkit.inventory.ItemStack clearTooltip(org.bukkit.inventory.ItemStack item) {
        ItemStack nmsItem = CraftItemStack.asNMSCopy(item);
        DataComponentMap dataComponentMap = nmsItem.getComponents();
        // Each of the five components below, when present, is replaced by its copy with the
        // tooltip hidden; absent ones stay absent.
        ItemAttributeModifiers modifiers = dataComponentMap.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (modifiers != null) {
            nmsItem.set(DataComponents.ATTRIBUTE_MODIFIERS, modifiers.withTooltip(false));
        }
        DyedItemColor dyedItemColor = dataComponentMap.get(DataComponents.DYED_COLOR);
        if (dyedItemColor != null) nmsItem.set(DataComponents.DYED_COLOR, dyedItemColor.withTooltip(false));

        ArmorTrim trim = dataComponentMap.get(DataComponents.TRIM);
        if (trim != null) nmsItem.set(DataComponents.TRIM, trim.withTooltip(false));
        Unbreakable unbreakable = dataComponentMap.get(DataComponents.UNBREAKABLE);
        if (unbreakable != null) nmsItem.set(DataComponents.UNBREAKABLE, unbreakable.withTooltip(false));

        AdventureModePredicate canBreak = dataComponentMap.get(DataComponents.CAN_BREAK);
        if (canBreak != null)
            nmsItem.set(DataComponents.CAN_BREAK, canBreak.withTooltip(false));


        item.setItemMeta(CraftItemStack.asCraftMirror(nmsItem).getItemMeta());
        ItemMeta meta = item.getItemMeta();
        // Adding every ItemFlag also hides the tooltip parts these components do not cover. The
        // item passed in is itself changed and then returned.
        for (ItemFlag value : ItemFlag.values()) {
            meta.addItemFlags(value);
        }
        item.setItemMeta(meta);
        return item;

    }

    @Override
    public boolean isCustomItem(Object nmsItem) {
        // An object that is not a server ItemStack makes the cast throw ClassCastException.
        return isItemsAdderItem((ItemStack) nmsItem);
    }
}
