/*
 * Exercises the low-level block services on the test world and reads back what reached a nearby
 * player's connection. It covers setting blocks with and without notice, clearing a batch of
 * blocks that spans chunk sections, showing a tile block as a spawner that holds an armor-stand
 * model, placing and removing light around a block, and switching an observer's powered state.
 */
package app.api;

import dev.lone.itemsadder.TestServer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ObserverBlock;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

@Tag("versioned")
@ExtendWith(TestServer.class)
class BlockServicesTest {
    /**
     * One world is shared by every test, so each test works at its own coordinates.
     */
    private static final World world = TestServer.server.getWorld();

    @Test
    void setBlocksAreSentToNearbyPlayersAndClearedBlocksOnePacketPerSection() {
        CraftPlayer player = TestServer.join();
        Block a = world.getBlockAt(1, 64, 1);
        Block b = world.getBlockAt(2, 64, 1);
        Block high = world.getBlockAt(1, 80, 1);
        BlockSetter setter = BlockHelper.getBlockNms();

        // The return tells whether the block changed: a new type gives true, the same type again
        // gives false.
        assertTrue(setter.setBlockTypeAndNotify(a, Material.STONE, true));
        assertFalse(setter.setBlockType(a, Material.STONE));
        setter.setBlockType(b, Material.STONE);
        setter.setBlockData(high, a.getBlockData());
        // The newest packet is still the update for a, so the later plain sets sent no block
        // update to the player.
        ClientboundBlockUpdatePacket update = (ClientboundBlockUpdatePacket) TestServer.sent(player).getLast();
        assertEquals(new BlockPos(1, 64, 1), update.getPos());
        assertEquals(Material.STONE, high.getType());

        TestServer.sent(player).clear();
        // y 64 and y 80 lie in different 16-high sections, so the three cleared blocks come as two
        // section packets, a and b in one and high in the other.
        BlockEffects.clearBlocks(List.of(a, b, high), a);
        List<Packet<?>> sent = TestServer.sent(player);
        assertEquals(2, sent.size());
        assertEquals(3, ((ClientboundSectionBlocksUpdatePacket) sent.get(0)).getStates().length
                + ((ClientboundSectionBlocksUpdatePacket) sent.get(1)).getStates().length);
        assertTrue(a.getType().isAir() && b.getType().isAir() && high.getType().isAir());
    }

    @Test
    void aTileBlockShowsItsModelOnASpawnerWithThePlaceSound() {
        CraftPlayer player = TestServer.join();
        Block lamp = CustomBlockPlacingTest.placeOnStone(player, 5, CustomBlockPlacingTest.stack("example:ruby_lamp", 1));

        assertEquals(Material.SPAWNER, lamp.getType());
        // The spawner's saved data keeps the shown entity under SpawnData.entity; index 3 of
        // ArmorItems is the head slot, where the paper model sits.
        SpawnerBlockEntity spawner = (SpawnerBlockEntity) ((CraftWorld) world).getHandle().getBlockEntity(new BlockPos(lamp.getX(), lamp.getY(), lamp.getZ()));
        CompoundTag entity = spawner.getSpawner().save(new CompoundTag()).getCompound("SpawnData").getCompound("entity");
        assertEquals("minecraft:armor_stand", entity.getString("id"));
        assertEquals("minecraft:paper", ((CompoundTag) ((ListTag) entity.get("ArmorItems")).get(3)).getString("id"));
        // The place sound is the newest packet after placing.
        ClientboundSoundPacket sound = (ClientboundSoundPacket) TestServer.sent(player).getLast();
        assertEquals("minecraft:block.stone.place", sound.sound().value().getLocation().toString());
    }

    @Test
    void lightGoesOnTheFreeFacesAndOffAgain() {
        Block block = world.getBlockAt(30, 64, 30);
        Block side = block.getRelative(BlockFace.EAST);
        side.setType(Material.STONE);
        // Light goes only into free neighbours: the open top face gets a light block, while the
        // stone on the east face is kept.
        BlockEffects.getBehavior().setLight(block, 20);
        assertEquals(Material.LIGHT, block.getRelative(BlockFace.UP).getType());
        assertEquals(Material.STONE, side.getType());
        BlockEffects.getBehavior().clearLight(block);
        assertTrue(block.getRelative(BlockFace.UP).getType().isAir());
    }

    @Test
    void anObserverIsPoweredAndUnpowered() {
        Block observer = world.getBlockAt(34, 64, 30);
        BlockPos pos = new BlockPos(34, 64, 30);
        ((CraftWorld) world).getHandle().setBlock(pos, Blocks.OBSERVER.defaultBlockState(), 3);
        BlockEffects.getBehavior().setObserverPowered(observer, true);
        assertTrue(((CraftWorld) world).getHandle().getBlockState(pos).getValue(ObserverBlock.POWERED));
        BlockEffects.getBehavior().setObserverPowered(observer, false);
        assertFalse(((CraftWorld) world).getHandle().getBlockState(pos).getValue(ObserverBlock.POWERED));
    }
}
