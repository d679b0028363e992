/*
 * Exercises the inventory adapter for the running version on recorded player connections and on
 * item stacks. It covers packets for window titles and single slots, description keys, and how a
 * stack is recognised as custom. It also covers head textures, vanilla attack speed, turning
 * legacy or component NBT text into item data, and clearing tooltips. Most checks convert stacks
 * with CraftItemStack so they can read data components directly.
 */
package app.api;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.lone.itemsadder.TestServer;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;
import lonelibs.net.kyori.adventure.text.Component;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.component.Unbreakable;

import org.bukkit.Material;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class InventoryHelperTest {
    /**
     * Loaded once for the whole class, so every test uses the same adapter instance.
     */
    private static final InventoryNms nms = InventoryHelper.getItemNms();

    private static ItemStack sword() {
        // A custom item from the example pack, used wherever a stack that counts as custom is
        // needed.
        return CustomContentApi.getInstance().getItemStack("example:ruby_sword");
    }

    @Test
    void titleAndSlotGoToTheOpenWindow() {
        CraftPlayer player = TestServer.join();
        player.getHandle().openMenu(MenuType.GENERIC_9x3, MutableComponent.create(new PlainTextContents.LiteralContents("Chest")));
        int window = nms.getCurrentWindowId(player);
        // The first menu a freshly joined player opens gets window id 1.
        assertEquals(1, window);

        nms.setTitle(player, Component.text("Shop"));
        InventoryHelper.sendSlotItem(player, sword(), 4);

        List<Packet<?>> sent = TestServer.sent(player);
        // The packets after the first come in order: the reopened screen with the new title, the
        // full contents for the same window, then the slot.
        ClientboundOpenScreenPacket title = (ClientboundOpenScreenPacket) sent.get(1);
        assertEquals(window, title.containerId());
        assertEquals(MenuType.GENERIC_9x3, title.type());
        assertEquals("Shop", title.title().getString());
        assertEquals(window, ((ClientboundContainerSetContentPacket) sent.get(2)).containerId());
        ClientboundContainerSetSlotPacket slot = (ClientboundContainerSetSlotPacket) sent.get(3);
        assertEquals(window, slot.getContainerId());
        assertEquals(4, slot.getSlot());
        // isCustomItem on the packet's item shows that the sword went out with its custom data.
        assertTrue(nms.isCustomItem(slot.getItem()));
    }

    @Test
    void aNullItemClearsTheSlotOfTheInventoryWhenNoWindowIsOpen() {
        CraftPlayer player = TestServer.join();
        InventoryHelper.sendSlotItem(player, null, 36);
        ClientboundContainerSetSlotPacket slot = (ClientboundContainerSetSlotPacket) TestServer.sent(player).get(0);
        // With no window open, the packet targets container 0, the player's own inventory, and a
        // null item is sent as air.
        assertEquals(0, slot.getContainerId());
        assertEquals(36, slot.getSlot());
        assertEquals(Material.AIR, CraftItemStack.asBukkitCopy(slot.getItem()).getType());
    }

    @Test
    void descriptionIdsNameItemsAndBlocks() {
        // The custom sword reports the diamond sword key, and a block material gives a block key.
        assertEquals("item.minecraft.diamond_sword", nms.getStackDescriptionId(sword()));
        assertEquals("block.minecraft.stone", nms.getItemDescriptionId(Material.STONE));
    }

    @Test
    void onlyStacksWithTheDataKeyAreCustom() {
        assertTrue(nms.isCustomItem(CraftItemStack.asNMSCopy(sword())));
        assertFalse(nms.isCustomItem(CraftItemStack.asNMSCopy(new ItemStack(Material.DIAMOND_SWORD))));

        ItemStack otherData = new ItemStack(Material.DIAMOND_SWORD);
        NItem nbt = new NItem(otherData);
        nbt.setString("owner", "someone");
        nbt.save();
        // Other custom NBT alone is not enough; only the plug-in's own data key makes a stack
        // custom.
        assertFalse(nms.isCustomItem(CraftItemStack.asNMSCopy(otherData)));
    }

    @Test
    void headTextureIsSetAndTheRestOfTheMetaKept() {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        ItemMeta meta = head.getItemMeta();
        meta.setDisplayName("Mask");
        head.setItemMeta(meta);

        nms.setHeadTexture(head, "dGV4dHVyZQ==");
        ResolvableProfile profile = CraftItemStack.asNMSCopy(head).get(DataComponents.PROFILE);
        // The texture value is stored as given under the textures property, with no profile name
        // set.
        assertEquals("dGV4dHVyZQ==", profile.properties().get("textures").iterator().next().value());
        assertTrue(profile.name().isEmpty());
        assertEquals("Mask", head.getItemMeta().getDisplayName());

        nms.setHeadTexture(head, "dGV4dHVyZQ==");
        // A second call with the same texture gets a different profile id, so the id is not
        // derived from the texture.
        assertNotEquals(profile.id(), CraftItemStack.asNMSCopy(head).get(DataComponents.PROFILE).id());
    }

    @Test
    void attackSpeedIsThePlayersBasePlusTheItemTypesModifier() {
        // Player base attack speed 4.0 plus the item modifier gives sword 4.0 - 2.4 = 1.6 and iron
        // axe 4.0 - 3.1 = 0.9; paper has no modifier and gives null.
        assertEquals(1.6, nms.getVanillaAttackSpeed(sword()), 1e-9);
        assertEquals(0.9, nms.getVanillaAttackSpeed(new ItemStack(Material.IRON_AXE)), 1e-9);
        assertNull(nms.getVanillaAttackSpeed(new ItemStack(Material.PAPER)));
    }

    @Test
    void netheriteToolsHaveTheirBaseAttackDamage() {
        assertEquals(List.of(10.0, 6.5, 6.0, 1.0), List.of(ItemUtils.getAttackDamage(Material.NETHERITE_AXE), ItemUtils.getAttackDamage(Material.NETHERITE_SHOVEL),
                ItemUtils.getAttackDamage(Material.NETHERITE_PICKAXE), ItemUtils.getAttackDamage(Material.NETHERITE_HOE)));
    }

    @Test
    void legacyNbtBecomesComponentsAndTheRestCustomData() throws CommandSyntaxException {
        ItemStack stack = sword();
        // The legacy keys for display name, lore, custom model data and unbreakable are mapped to
        // components, and the unknown shine key has no component, so it is kept as custom data.
        nms.injectNbt(new NItem(stack), "{display:{Name:'{\"text\":\"Blade\"}',Lore:['\"Sharp\"']},CustomModelData:7,Unbreakable:1b,shine:5}");

        assertEquals("Blade", stack.getItemMeta().getDisplayName());
        assertEquals(List.of("Sharp"), stack.getItemMeta().getLore());
        assertEquals(7, stack.getItemMeta().getCustomModelData());
        // The legacy text sets no hide flags, so the unbreakable tooltip stays shown.
        assertTrue(CraftItemStack.asNMSCopy(stack).get(DataComponents.UNBREAKABLE).showInTooltip());
        assertEquals(5, new NItem(stack).getInt("shine"));
        // The plug-in's data key survives the injection.
        assertTrue(CustomContentApi.getInstance().isCustomItem(stack));
    }

    @Test
    void componentNbtIsMergedAndBadTextChangesNothing() throws CommandSyntaxException {
        ItemStack stack = sword();
        // A components object is merged in directly as component data.
        nms.injectNbt(new NItem(stack), "{components:{\"minecraft:custom_model_data\":3}}");
        assertEquals(3, stack.getItemMeta().getCustomModelData());

        ItemStack untouched = sword();
        assertThrows(CommandSyntaxException.class, () -> nms.injectNbt(new NItem(untouched), "{CustomModelData:"));
        // Malformed text throws before the stack is touched, so it still equals a fresh sword.
        assertEquals(sword(), untouched);
    }

    @Test
    void clearTooltipHidesTheComponentTooltipsAndSetsEveryFlag() {
        var unbreakable = CraftItemStack.asNMSCopy(sword());
        unbreakable.set(DataComponents.UNBREAKABLE, new Unbreakable(true));
        ItemStack stack = CraftItemStack.asBukkitCopy(unbreakable);

        // The stack is changed in place and returned.
        assertSame(stack, nms.clearTooltip(stack));
        assertEquals(Set.of(ItemFlag.values()), stack.getItemMeta().getItemFlags());
        var cleared = CraftItemStack.asNMSCopy(stack);
        // Besides every item flag, the attribute and unbreakable tooltips are hidden, dyed color
        // is absent, and the stack stays custom.
        assertFalse(cleared.get(DataComponents.ATTRIBUTE_MODIFIERS).showInTooltip());
        assertFalse(cleared.get(DataComponents.UNBREAKABLE).showInTooltip());
        assertNull(cleared.get(DataComponents.DYED_COLOR));
        assertTrue(nms.isCustomItem(cleared));
    }
}
