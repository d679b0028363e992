// Stand-in for the server's ServerLevel: the server side of a Bukkit world, whose players it lists.
package net.minecraft.server.level;

import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;

import java.util.ArrayList;
import java.util.List;

public class ServerLevel extends Level {
    private final CraftWorld world;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(CraftWorld world) {
        this.world = world;
    }

    public CraftWorld getWorld() {
        return world;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Player player : world.getPlayers()) players.add(((CraftPlayer) player).getHandle());
        return players;
    }

    @Override
    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public void broadcastEntityEvent(Entity entity, byte event) {
        chunkSource.chunkMap.broadcastAndSend(entity, new ClientboundEntityEventPacket(entity, event));
    }
}
