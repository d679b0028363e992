/*
 * Builds the plug-in's equipment and set-slot packet wrappers, sends each to a joined player, and
 * reads the last recorded packet as its native class. Each check confirms that the values given to
 * the wrapper arrive in the native packet and that the wrapper's getters return them unchanged.
 */
package app.api;

import com.comphenix.protocol.wrappers.EnumWrappers;

import dev.lone.itemsadder.TestServer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.world.entity.EquipmentSlot;

import org.bukkit.Material;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.util.CraftMagicNumbers;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

@ExtendWith(TestServer.class)
class PacketWrappersTest {
    /**
     * Returns the newest packet recorded for the player. If nothing was sent, get(-1) fails with
     * an index error.
     */
    private static Packet<?> last(CraftPlayer player) {
        var sent = TestServer.sent(player);
        return sent.get(sent.size() - 1);
    }

    @Test
    void equipmentAndSetSlotPacketsAreBuiltInTheirLayoutAndSent() {
        CraftPlayer player = TestServer.join();

        EntityEquipmentPacket equipment = new EntityEquipmentPacket();
        equipment.setEntityId(42);
        equipment.setSlot(EnumWrappers.ItemSlot.HEAD);
        equipment.setItem(new ItemStack(Material.DIAMOND_SWORD));
        equipment.send(player);
        ClientboundSetEquipmentPacket sentEquipment = assertInstanceOf(ClientboundSetEquipmentPacket.class, last(player));
        // The entity id 42 passes straight through. The first slot pair must hold the native HEAD
        // slot and the native item that matches DIAMOND_SWORD.
        assertEquals(42, sentEquipment.getEntity());
        assertEquals(EquipmentSlot.HEAD, sentEquipment.getSlots().get(0).getFirst());
        assertEquals(CraftMagicNumbers.getItem(Material.DIAMOND_SWORD), sentEquipment.getSlots().get(0).getSecond().getItem());
        // The getter still returns the wrapper's enum, not the native slot it was converted to.
        assertEquals(EnumWrappers.ItemSlot.HEAD, equipment.getSlot());

        WindowItemPacket setSlot = new WindowItemPacket();
        setSlot.setWindowId(0);
        setSlot.setSlot(36);
        setSlot.setItem(new ItemStack(Material.DIAMOND_SWORD));
        setSlot.send(player);
        ClientboundContainerSetSlotPacket sentSlot = assertInstanceOf(ClientboundContainerSetSlotPacket.class, last(player));
        // The slot number is copied unchanged, both into the native packet and back through the
        // wrapper's getter.
        assertEquals(36, sentSlot.getSlot());
        assertEquals(36, setSlot.getSlot());
    }
}
