// Stand-in for the server's ChunkMap: sends an entity's packets to the players tracking it, those of its level
// within the tracking range.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundChunksBiomesPacket;
import net.minecraft.world.level.chunk.ChunkAccess;

import java.util.List;
import net.minecraft.world.entity.Entity;

public class ChunkMap {
    /** How far, in blocks, players see an entity. */
    public static final int TRACKING_RANGE = 64;
    private final ServerLevel level;

    public ChunkMap(ServerLevel level) {
        this.level = level;
    }

    /** Sends the chunks' biomes again to every player of the level. */
    public void resendBiomesForChunks(List<ChunkAccess> chunks) {
        // Every player of the level gets the packet in this stub; the server sends it only to
        // players who have those chunks loaded.
        ClientboundChunksBiomesPacket packet = new ClientboundChunksBiomesPacket(List.copyOf(chunks));
        for (ServerPlayer player : level.players()) player.connection.send(packet);
    }

    /** To the players tracking the entity, not the entity itself. */
    public void broadcast(Entity entity, Packet<?> packet) {
        for (ServerPlayer player : level.players()) {
            if (player != entity && player.distanceTo(entity) <= TRACKING_RANGE) player.connection.send(packet);
        }
    }

    /** To the players tracking the entity and, if it is a player, to itself. */
    public void broadcastAndSend(Entity entity, Packet<?> packet) {
        broadcast(entity, packet);
        if (entity instanceof ServerPlayer player) player.connection.send(packet);
    }

    /** Paper's per-entity tracker, which entities carry only where Paper's moonrise runs; the stand-in has none. */
    public class TrackedEntity {
        private final Entity entity;

        public TrackedEntity(Entity entity) {
            this.entity = entity;
        }

        public void broadcastAndSend(Packet<?> packet) {
            ChunkMap.this.broadcastAndSend(entity, packet);
        }
    }
}
