/*
 * Carries out item and inventory work on server internals for one server version. It retitles an
 * open window by resending its open-screen packet and reads window ids and item description keys.
 * It detects items marked in custom data, sets head textures, reads a type's base attack speed and
 * hides tooltips. injectNbt turns text NBT into item data: the component layout is applied
 * directly, while the older layout is upgraded with the data fixer and rebuilt through
 * ItemDataBuilder. Bukkit stacks are copied to server stacks, changed, and written back through
 * their item meta.
 */
package adapter.nms.v1_21_1;

import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.datafixers.DataFixer;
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
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Unbreakable;

import org.bukkit.Material;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.craftbukkit.util.CraftMagicNumbers;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

@VersionedImpl(type = InventoryNms.class, version = Version.v1_21_1)
public class NmsItemAdapter implements InventoryNms
{
    /**
     * Worked out once when the class loads, and added to modifier amounts. With a base of 4.0 and
     * a modifier of -2.4, the result is 1.6.
     */
    static double baseAttackSpeed = Player.createAttributes().build().getBaseValue(Attributes.ATTACK_SPEED);

    public void setTitle(org.bukkit.entity.Player player, Component component)
    {
        ServerPlayer serverPlayer = ((CraftPlayer) player).getHandle();
        // Reuses the current window's id and type with a new title. updateInventory then resends
        // the contents to the reopened window.
        ClientboundOpenScreenPacket packet = new ClientboundOpenScreenPacket(
            serverPlayer.containerMenu.containerId,
            serverPlayer.containerMenu.getType(),
            (net.minecraft.network.chat.Component) Comp.componentToNms(component)
        );

        serverPlayer.connection.send(packet);
        player.updateInventory();
    }

    public int getCurrentWindowId(org.bukkit.entity.Player player)
    {
        ServerPlayer serverPlayer = ((CraftPlayer) player).getHandle();
        return serverPlayer.containerMenu.containerId;
    }

    public String getItemDescriptionId(Material material)
    {
        net.minecraft.world.item.Item item = CraftMagicNumbers.getItem(material);
        return item.getDescriptionId();
    }

    public boolean isItemsAdderItem(net.minecraft.world.item.ItemStack itemStack)
    {
        if (!itemStack.has(DataComponents.CUSTOM_DATA))
            return false;

        // The compound is only read here.
        var nbt = itemStack.get(DataComponents.CUSTOM_DATA).getUnsafe();
        return nbt.contains("itemsadder");
    }

    /**
     * Each call makes a new random profile UUID. The textures property carries no signature.
     */
    public void setHeadTexture(org.bukkit.inventory.ItemStack itemStack, String textureBase64)
    {
        net.minecraft.world.item.ItemStack nmsStack = CraftItemStack.asNMSCopy(itemStack);

        PropertyMap properties = new PropertyMap();
        properties.put("textures", new Property("textures", textureBase64, null));

        nmsStack.set(DataComponents.PROFILE, new net.minecraft.world.item.component.ResolvableProfile(Optional.empty(), Optional.of(UUID.randomUUID()), properties));

        itemStack.setItemMeta(CraftItemStack.asCraftMirror(nmsStack).getItemMeta());
    }

    public Double getVanillaAttackSpeed(org.bukkit.inventory.ItemStack itemStack)
    {
        return getAttributeModifierAmount(itemStack, Item.BASE_ATTACK_SPEED_ID);
    }

    /**
     * Reads only the item type's default modifiers, not the stack's own. The first entry with a
     * matching id gives baseAttackSpeed plus its amount. null means the type has no modifiers or
     * none match.
     */
    public Double getAttributeModifierAmount(org.bukkit.inventory.ItemStack itemStack, ResourceLocation modifierId)
    {
        net.minecraft.world.item.ItemStack nmsStack = CraftItemStack.asNMSCopy(itemStack);

        // Looks only at the default components of the item type
        ItemAttributeModifiers baseModifiers = nmsStack.getItem().components().get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (baseModifiers != null)
        {
            for (ItemAttributeModifiers.Entry itemModifier : baseModifiers.modifiers())
            {
                if (itemModifier.modifier().id().equals(modifierId))
                {
                    return baseAttackSpeed + itemModifier.modifier().amount();
                }
            }
        }

        return null;
    }


    public void injectNbt(NItem wrappedItemStack, String jsonCustomNbt) throws CommandSyntaxException
    {
        ResourceLocation resourceLocation = CraftMagicNumbers.getItem(wrappedItemStack.getItem().getType()).
            builtInRegistryHolder().
            key().location();
        String id = resourceLocation.toString();

        // TagParser reads text NBT and throws CommandSyntaxException on bad input.
        CompoundTag originalNbt = TagParser.parseTag(jsonCustomNbt);

        // The presence of a "components" key alone decides which layout the input is in.
        boolean isNewNmsSchema = originalNbt.contains("components");
        if (isNewNmsSchema)
        {
            // id and count come from the wrapped item, so the input text cannot change the item
            // type or amount.
            originalNbt.putString("id", id);
            originalNbt.putInt("count", wrappedItemStack.getItem().getAmount());

            wrappedItemStack.merge(new NCompound(originalNbt).toBukkitItem());
            wrappedItemStack.save();
        }
        else
        {
            // Old format: move the top level keys into a "tag" compound
            if (!originalNbt.contains("tag"))
            {
                CompoundTag compoundTag = new CompoundTag();
                // The keys are copied first because the loop removes from the same compound. For
                // example, {display:{...}} becomes {tag:{display:{...}}}.
                for (String key : new ArrayList<>(originalNbt.getAllKeys()))
                {
                    compoundTag.put(key, originalNbt.get(key));
                    originalNbt.remove(key);
                }
                originalNbt.put("tag", compoundTag);
            }

            originalNbt.putString("id", id);
            // The older layout uses capital "Count", which ItemDataBuilder.parse requires.
            originalNbt.putInt("Count", wrappedItemStack.getItem().getAmount());



            DataFixer dataFixer = DataFixers.getDataFixer();
            Dynamic<Tag> upgradedData = new Dynamic<>(NbtOps.INSTANCE, originalNbt);
            // The stack is passed through the ITEM_STACK fixes between the two version numbers
            // given.
            upgradedData = dataFixer.update(References.ITEM_STACK, upgradedData, -1, 3816);

            // get() throws if the upgraded data has no string id or numeric Count.
            ItemDataBuilder builder = ItemDataBuilder.parse(upgradedData).get();
            // This must run before toDynamic, which folds whatever is left in the tag into
            // custom_data.
            ItemStackComponentFixer.fixComponents(builder::takeTag, builder::setComponent);

            Dynamic<?> updated = builder.toDynamic();


            wrappedItemStack.merge(new NCompound(updated.getValue()).toBukkitItem());
            wrappedItemStack.save();
        }
    }

    @Override
    public org.bukkit.inventory.ItemStack clearTooltip(org.bukkit.inventory.ItemStack itemStack)
    {
        net.minecraft.world.item.ItemStack nmsStack = CraftItemStack.asNMSCopy(itemStack);
        // The map is read from the copy before any set, so each component below is checked as it
        // was on entry.
        DataComponentMap dataComponentMap = nmsStack.getComponents();

        // Hide the tooltips of attribute modifiers, dye, trim, unbreakable and can-break components
        ItemAttributeModifiers attributeModifiersComp = dataComponentMap.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (attributeModifiersComp != null)
            nmsStack.set(DataComponents.ATTRIBUTE_MODIFIERS, attributeModifiersComp.withTooltip(false));

        DyedItemColor dyedItemColorComp = dataComponentMap.get(DataComponents.DYED_COLOR);
        if (dyedItemColorComp != null)
            nmsStack.set(DataComponents.DYED_COLOR, dyedItemColorComp.withTooltip(false));

        ArmorTrim trim = dataComponentMap.get(DataComponents.TRIM);
        if (trim != null)
            nmsStack.set(DataComponents.TRIM, trim.withTooltip(false));

        Unbreakable unbreakableComp = dataComponentMap.get(DataComponents.UNBREAKABLE);
        if (unbreakableComp != null)
            nmsStack.set(DataComponents.UNBREAKABLE, unbreakableComp.withTooltip(false));

        AdventureModePredicate adventurePredicateComp = dataComponentMap.get(DataComponents.CAN_BREAK);
        if (adventurePredicateComp != null)
            nmsStack.set(DataComponents.CAN_BREAK, adventurePredicateComp.withTooltip(false));

        // The changed copy is written back first, so the flags below go onto meta read from the
        // updated stack.
        itemStack.setItemMeta(CraftItemStack.asCraftMirror(nmsStack).getItemMeta());

        ItemMeta itemMeta = itemStack.getItemMeta();
        for (ItemFlag flag : ItemFlag.values())
        {
            itemMeta.addItemFlags(flag);
        }
        itemStack.setItemMeta(itemMeta);

        return itemStack;
    }

    @Override
    public boolean isCustomItem(Object itemStack)
    {
        // Throws ClassCastException for anything but a server ItemStack.
        return isItemsAdderItem((net.minecraft.world.item.ItemStack) itemStack);
    }
}
