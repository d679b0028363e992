/*
 * Collects block changes and sends one multi-block-change packet for each 16x16x16 section to a
 * fixed list of players. addChange files each change under its section, keyed by its Vector. A
 * later change with an equal Vector replaces the earlier one. send builds each section's packet
 * from parallel arrays of packed local positions and block states. send keeps the collected
 * changes, so calling it again sends them again.
 */
package app.api;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class MultiBlockUpdate {
    private final List<Player> players;

    private final HashMap<BlockPosition, Map<Vector, WrappedBlockData>> changesBySection = new HashMap<>();

    public MultiBlockUpdate(List<Player> players) {
        this.players = players;
    }

    public void addChange(Vector position, WrappedBlockData blockData) {
        // The arithmetic shift floors negative coordinates: block (-1, 70, 33) falls in section
        // (-1, 4, 2).
        BlockPosition section = new BlockPosition(position.getBlockX() >> 4, position.getBlockY() >> 4, position.getBlockZ() >> 4);
        changesBySection
                .computeIfAbsent(section, s -> new HashMap<>())
                .put(position, blockData);
    }

    private short localIndex(Vector position) {
        int x = position.getBlockX() & 15;
        int y = position.getBlockY() & 15;
        int z = position.getBlockZ() & 15;
        // Packs x into bits 8 to 11, z into bits 4 to 7 and y into bits 0 to 3. For block (-1, 70,
        // 33) that gives x=15, y=6, z=1, so 3840 | 16 | 6 = 3862.
        return (short) (x << 8 | z << 4 | y);
    }

    public void send() {
        for (var entry : changesBySection.entrySet()) {
            PacketContainer packet = new PacketContainer(PacketType.Play.Server.MULTI_BLOCK_CHANGE);
            packet.getSectionPositions().write(0, entry.getKey());

            int changes = entry.getValue().size();
            WrappedBlockData[] states = new WrappedBlockData[changes];
            short[] positions = new short[changes];

            // One counter fills both arrays, so positions[i] always belongs to states[i].
            int i = 0;
            for (var change : entry.getValue().entrySet()) {
                positions[i] = localIndex(change.getKey());
                states[i] = change.getValue();
                i++;
            }

            packet.getBlockDataArrays().writeSafely(0, states);
            packet.getShortArrays().writeSafely(0, positions);
            packet.setMeta("ignore", true);
            for (var player : this.players) {
                // A failed send to one player is swallowed, and the loop carries on with the
                // remaining players.
                try {
                    ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
                } catch (Exception ignored) {
                }
            }
        }
    }
}
