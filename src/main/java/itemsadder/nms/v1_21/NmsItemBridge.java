/*
 * Bridges Bukkit objects to the server's internal item, menu and attribute types for the 1.21 code
 * path. Most item methods copy a Bukkit stack into an NMS ItemStack, edit its data components,
 * mirror it back and copy the resulting meta onto the caller's stack, so the caller's object is
 * the one that changes. injectNbt parses SNBT and either merges it directly when it already uses
 * the components layout, or first upgrades it from the old tag layout with the game's data fixer
 * and DynamicItemData.
 */
package itemsadder.nms.v1_21;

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
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.resources.ResourceLocation;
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
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.craftbukkit.util.CraftMagicNumbers;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

@VersionedImpl(type = InventoryNms.class, version = Version.v1_21)
public class NmsItemBridge implements InventoryNms {

    /**
     * Computed once at class load from a fresh player attribute set, and added to modifier amounts
     * in getAttributeModifier.
     */
    static double baseAttackSpeed = Player.createAttributes().build().getBaseValue(Attributes.ATTACK_SPEED);

    @Override
    public void setTitle(org.bukkit.entity.Player player, Component component) {
        ServerPlayer serverPlayer = ((CraftPlayer) player).getHandle();
        // Reopens the current menu with the same container id and type so that only the title
        // differs.
        ClientboundOpenScreenPacket packet = new ClientboundOpenScreenPacket(serverPlayer.containerMenu.containerId, serverPlayer.containerMenu.getType(), (net.minecraft.network.chat.Component) Comp.componentToNms(component));
        serverPlayer.connection.send(packet);
        // The inventory contents are sent again after the screen packet.
        player.updateInventory();
    }

    @Override
    public int getCurrentWindowId(org.bukkit.entity.Player player) {
        ServerPlayer handle = ((CraftPlayer) player).getHandle();
        return handle.containerMenu.containerId;
    }

    @Override
    public String getItemDescriptionId(Material material) {
        net.minecraft.world.item.Item item = CraftMagicNumbers.getItem(material);
        return item.getDescriptionId();
    }

    @Override
    public boolean isCustomItem(Object o) {
        // The argument must be an NMS ItemStack; any other type fails the cast.
        return isCustomItemStack((ItemStack) o);
    }

    public boolean isCustomItemStack(ItemStack itemStack) {
        if (!itemStack.has(DataComponents.CUSTOM_DATA)) return false;
        CustomData customData = itemStack.get(DataComponents.CUSTOM_DATA);
        // A stack counts as custom only when its custom data compound contains the marker key
        // checked here.
        return customData.getUnsafe().contains("itemsadder");
    }

    @Override
    public void setHeadTexture(org.bukkit.inventory.ItemStack itemStack, String texture) {
        ItemStack nmsItem = CraftItemStack.asNMSCopy(itemStack);

        PropertyMap propertyMap = new PropertyMap();
        propertyMap.put("textures", new Property("textures", texture, null));
        // No name, a new random UUID on every call, and a textures property with no signature.
        ResolvableProfile resolvableProfile = new ResolvableProfile(Optional.empty(), Optional.of(UUID.randomUUID()), propertyMap);
        nmsItem.set(DataComponents.PROFILE, resolvableProfile);
        org.bukkit.inventory.ItemStack back = CraftItemStack.asCraftMirror(nmsItem);
        // Only the meta is copied back, so the caller's stack keeps its type and amount.
        itemStack.setItemMeta(back.getItemMeta());
    }

    @Override
    public Double getVanillaAttackSpeed(org.bukkit.inventory.ItemStack itemStack) {
        return getAttributeModifier(itemStack, Item.BASE_ATTACK_SPEED_ID);
    }

    public Double getAttributeModifier(org.bukkit.inventory.ItemStack itemStack, ResourceLocation resourceLocation) {
        ItemStack nmsStack = CraftItemStack.asNMSCopy(itemStack);
        net.minecraft.world.item.Item item = nmsStack.getItem();

        // Reads the default components of the item type, not the components stored on the stack.
        final DataComponentMap components = item.components();
        ItemAttributeModifiers itemStackAttributes = components.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (itemStackAttributes != null) {
            for (ItemAttributeModifiers.Entry entry : itemStackAttributes.modifiers()) {
                if (entry.modifier().id().equals(resourceLocation)) {
                    // The first modifier with a matching id wins: with a base of 4.0 and an amount
                    // of -2.4 it returns 1.6. Null means no modifier had that id.
                    return baseAttackSpeed + entry.modifier().amount();
                }
            }
        }

        return null;
    }

    @Override
    public void injectNbt(NItem item, String nbt) throws CommandSyntaxException {
        // The registry key of the item's material, such as minecraft:stone, replaces any id given
        // in the SNBT.
        String locationString = CraftMagicNumbers.getItem(item.getItem().getType()).builtInRegistryHolder().key().location().toString();

        CompoundTag tag = TagParser.parseTag(nbt);
        if (tag.contains("components")) {
            // The components layout uses a lowercase count key, and the stack's current amount
            // replaces any value given.
            tag.putString("id", locationString);
            tag.putInt("count", item.getItem().getAmount());
            NCompound compound = new NCompound(tag);
            org.bukkit.inventory.ItemStack nms = compound.toBukkitItem();
            item.merge(nms);
            item.save();
        } else
        {
            // Legacy format: move all root keys into "tag" before running the data fixer
            if (!tag.contains("tag")) {
                CompoundTag tagClone = new CompoundTag();

                // The keys are copied into a list first because the loop removes them from the map
                // it reads.
                for (String key : new ArrayList<>(tag.getAllKeys())) {
                    tagClone.put(key, tag.get(key));
                    tag.remove(key);
                }
                tag.put("tag", tagClone);
            }


            tag.putString("id", locationString);
            // The old layout spells the count key with a capital C, which is the key fromDynamic
            // reads.
            tag.putInt("Count", item.getItem().getAmount());


            Dynamic<Tag> dynamic = new Dynamic(NbtOps.INSTANCE, tag);
            // Upgrades the legacy item from the oldest version up to the data version given in the
            // call.
            dynamic = DataFixers.getDataFixer().update(References.ITEM_STACK, dynamic, -1, 3816);
            Optional<DynamicItemData> optionalData = DynamicItemData.fromDynamic(dynamic);

            DynamicItemData itemData = optionalData.get();
            // The fixer reads through extractTagValue, which removes each key it takes, so only
            // keys it leaves behind end up under minecraft:custom_data in toDynamic.
            ItemStackComponentFixer.fixComponents(itemData::extractTagValue, itemData::setComponent);
            Dynamic<?> fixedDynamic = itemData.toDynamic();

            NCompound compound = new NCompound(fixedDynamic.getValue());
            org.bukkit.inventory.ItemStack nms = compound.toBukkitItem();
            item.merge(nms);
            // In both branches, merge and then save write the result back through the NItem
            // wrapper.
            item.save();
        }
    }

    @Override
    public org.bukkit.inventory.ItemStack clearTooltip(org.bukkit.inventory.ItemStack item) {
        ItemStack asNMSCopy = CraftItemStack.asNMSCopy(item);
        // Components are read from this map, while the edits go to the copy through set.
        final DataComponentMap components = asNMSCopy.getComponents();


        ItemAttributeModifiers itemAttributes = components.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (itemAttributes != null) {
            // Each component that is present is rewritten with its tooltip hidden; absent ones
            // stay unset rather than being created.
            asNMSCopy.set(DataComponents.ATTRIBUTE_MODIFIERS, itemAttributes.withTooltip(false));
        }

        DyedItemColor dyedItemColor = components.get(DataComponents.DYED_COLOR);
        if (dyedItemColor != null) {
            asNMSCopy.set(DataComponents.DYED_COLOR, dyedItemColor.withTooltip(false));
        }

        ArmorTrim armorTrim = components.get(DataComponents.TRIM);
        if (armorTrim != null) {
            asNMSCopy.set(DataComponents.TRIM, armorTrim.withTooltip(false));
        }

        Unbreakable unbreakable = components.get(DataComponents.UNBREAKABLE);
        if (unbreakable != null) {
            asNMSCopy.set(DataComponents.UNBREAKABLE, unbreakable.withTooltip(false));
        }

        AdventureModePredicate canBreak = components.get(DataComponents.CAN_BREAK);
        if (canBreak != null) {
            asNMSCopy.set(DataComponents.CAN_BREAK, canBreak.withTooltip(false));
        }

        org.bukkit.inventory.ItemStack nmsMirror = CraftItemStack.asCraftMirror(asNMSCopy);
        item.setItemMeta(nmsMirror.getItemMeta());


        ItemMeta meta = item.getItemMeta();
        // Every ItemFlag is added on top, so the tooltip parts those flags control are hidden as
        // well.
        for (ItemFlag flag : ItemFlag.values()) {
            meta.addItemFlags(flag);
        }
        item.setItemMeta(meta);

        // The same instance that was passed in is returned after being modified.
        return item;
    }

}
