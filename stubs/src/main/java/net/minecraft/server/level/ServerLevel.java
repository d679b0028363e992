// Stand-in for the server's ServerLevel: the server side of a Bukkit world, whose players it lists; its sounds and
// particles go to them.
package net.minecraft.server.level;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import org.bukkit.craftbukkit.block.CraftBlockState;
import org.bukkit.craftbukkit.block.data.CraftBlockData;

import io.papermc.paper.configuration.WorldConfiguration;

import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the world's players through Bukkit and sends this level's sounds, particles and entity
 * events to them.
 */
public class ServerLevel extends Level {
    private final CraftWorld world;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(CraftWorld world) {
        this.world = world;
    }

    private final WorldConfiguration paperConfig = new WorldConfiguration();

    /** Paper's settings of the world. */
    public WorldConfiguration paperConfig() {
        return paperConfig;
    }

    public CraftWorld getWorld() {
        return world;
    }

    public ServerLevel getMinecraftWorld() {
        return this;
    }

    /** While block states are captured, a set block is recorded in capturedBlockStates and the world keeps its own. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int depth) {
        if (!captureBlockStates) return super.setBlock(pos, state, flags, depth);
        capturedBlockStates.put(pos.immutable(), new CraftBlockState(world.getBlockAt(pos.getX(), pos.getY(), pos.getZ()), CraftBlockData.fromData(state)));
        return true;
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

    private void sendToPlayers(Packet<?> packet) {
        for (ServerPlayer player : players()) player.connection.send(packet);
    }

    public void playSeededSound(@Nullable net.minecraft.world.entity.player.Player except, double x, double y, double z,
                                Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {
        // The except player is ignored and every player of the world gets the sound, unlike the
        // server, which skips that player and those out of range.
        sendToPlayers(new ClientboundSoundPacket(sound, source, x, y, z, volume, pitch, seed));
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double xDist,
                                                         double yDist, double zDist, double speed) {
        // Goes to every player whatever the distance and returns count, where the server returns
        // how many players it reached.
        sendToPlayers(new ClientboundLevelParticlesPacket(particle, x, y, z, (float) xDist, (float) yDist, (float) zDist, (float) speed, count));
        return count;
    }
}
