/*
 * Simulates digging custom blocks the way a client does: a dig packet is fed in through
 * ProtocolLib's receive path, then arm-swing events and server ticks stand in for the held mouse
 * button until the block stops being custom or a swing cap runs out. The tests check a full break
 * with the right tool (crack packets, the break event, a dropped custom item and tool wear),
 * refusal with a wrong tool when the config says so, that an aborted dig breaks nothing, and the
 * break-speed attribute the client is told.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;

import dev.lone.itemsadder.TestServer;
import dev.lone.itemsadder.api.Events.CustomBlockBreakEvent;

import net.minecraft.network.protocol.game.ClientboundBlockDestructionPacket;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.entity.CraftItem;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class BlockBreakingTest {
    /** The player starts digging the block, as its client tells the server. */
    static void dig(CraftPlayer player, Block block, ServerboundPlayerActionPacket.Action action) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Client.BLOCK_DIG);
        packet.getBlockPositionModifier().write(0, new BlockPosition(block.getX(), block.getY(), block.getZ()));
        // The action goes into raw field 2, which depends on the packet's field order; the
        // position uses the typed block-position accessor instead.
        packet.getModifier().write(2, action);
        // Going through the protocol manager runs the packet listeners just as a real client dig
        // would.
        ProtocolLibrary.getProtocolManager().receiveClientPacket(player, packet);
    }

    /** The player swings every 30 ms while the block is a custom block, at most the times given. */
    static void swingUntilBroken(CraftPlayer player, Block block, int times) throws InterruptedException {
        // The loop ends as soon as the block is no longer custom, so the count is only a cap: with
        // 40 given, a block that breaks on the 12th swing stops the loop there.
        for (int i = 0; i < times && CustomContentApi.isCustomBlock(block); i++) {
            // The sleep lets real time pass between swings, not just server ticks.
            Thread.sleep(30);
            TestServer.server.getPluginManager().callEvent(new PlayerAnimationEvent(player, PlayerAnimationType.ARM_SWING));
            TestServer.server.tick(1);
        }
        // The extra ticks let work queued by the break, such as drops, run before the assertions.
        TestServer.server.tick(3);
    }

    static Block placed(String id, int x) {
        // The offset of 1000 keeps these blocks apart from the other test classes' coordinates,
        // and x keeps them apart within this class.
        Block block = TestServer.server.getWorld().getBlockAt(1000 + x, 64, 1000);
        CustomContentApi.getInstance().getCustomBlock(id).place(block, false);
        return block;
    }

    @Test
    void diggingWithTheRightToolCracksBreaksDropsAndWearsTheTool() throws InterruptedException {
        CraftPlayer player = TestServer.join();
        player.addAttachment(TestServer.plugin, "ia.user.block.break.example:ruby_block", true);
        ItemStack pickaxe = new ItemStack(Material.DIAMOND_PICKAXE);
        player.getInventory().setItemInMainHand(pickaxe);
        Block block = placed("example:ruby_block", 0);
        List<String> broken = new ArrayList<>();
        // Collects the id of each break event; it is unregistered in finally so a failing dig
        // cannot leave it listening during later tests.
        Listener listener = new Listener() {
            @EventHandler
            void onBreak(CustomBlockBreakEvent event) {
                broken.add(event.getNamespacedID());
            }
        };
        TestServer.server.getPluginManager().registerEvents(listener, TestServer.plugin);
        try {
            dig(player, block, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK);
            swingUntilBroken(player, block, 40);
        } finally {
            HandlerList.unregisterAll(listener);
        }

        assertTrue(block.getType().isAir());
        assertEquals(List.of("example:ruby_block"), broken);
        // A crack packet with progress 0 or more shows the break animation was sent during the
        // dig.
        assertTrue(TestServer.sent(player).stream().anyMatch(p -> p instanceof ClientboundBlockDestructionPacket crack && crack.getProgress() >= 0));
        assertTrue(TestServer.server.getWorld().getEntities().stream().anyMatch(e -> e instanceof CraftItem item
                && "example:ruby_block".equals(CustomItemBehavior.getNamespacedId(item.getItemStack()))));
        // Breaking the one block wears the pickaxe from 0 to 1 damage.
        assertEquals(1, ((Damageable) player.getInventory().getItemInMainHand().getItemMeta()).getDamage());
    }

    @Test
    void theWrongToolIsToldAndCancelledAsConfiguredAndAStoppedDigBreaksNothing() throws InterruptedException {
        CraftPlayer player = TestServer.join();
        player.getInventory().setItemInMainHand(new ItemStack(Material.WOODEN_SHOVEL));
        Block ore = placed("example:ruby_ore", 2);
        // The config flag is static and shared by every test, so it is set only for this dig and
        // reset in finally.
        Config.cancelWrongToolBreak = true;
        try {
            dig(player, ore, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK);
            swingUntilBroken(player, ore, 20);
        } finally {
            Config.cancelWrongToolBreak = false;
        }
        assertTrue(CustomContentApi.isCustomBlock(ore));
        // The wrong-tool notice reaches the player as an action-bar packet.
        assertTrue(TestServer.sent(player).stream().anyMatch(p -> p instanceof ClientboundSetActionBarTextPacket));

        Block block = placed("example:ruby_block", 3);
        player.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_PICKAXE));
        dig(player, block, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK);
        // An abort straight after the start ends the dig, so the 15 swings that follow must leave
        // the block standing.
        dig(player, block, ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK);
        swingUntilBroken(player, block, 15);
        assertFalse(block.getType().isAir());
    }

    private static double lastBreakSpeed(CraftPlayer player) {
        // Assumes the attribute packet is the newest one sent to the player and fails on any other
        // type.
        ClientboundUpdateAttributesPacket packet = (ClientboundUpdateAttributesPacket) TestServer.sent(player).getLast();
        return packet.getValues().stream().filter(a -> a.attribute().equals(Attributes.BLOCK_BREAK_SPEED)).findFirst().orElseThrow().base();
    }

    @Test
    void attributePacketsTellABreakSpeedOfZeroUnlessThePlugInSendsTheRealOne() {
        CraftPlayer player = TestServer.join();
        ServerPlayer handle = player.getHandle();
        // The server's own send carries the real attribute, yet the player receives a base of 0;
        // only sendRealBreakSpeed gets the real value of 1 through.
        handle.connection.send(new ClientboundUpdateAttributesPacket(handle.getId(), List.of(handle.getAttributes().getInstance(Attributes.BLOCK_BREAK_SPEED))));
        assertEquals(0, lastBreakSpeed(player));
        SlotNames.getNms().sendRealBreakSpeed(player);
        assertEquals(1, lastBreakSpeed(player));
    }
}
