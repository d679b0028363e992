// Stand-in for the Bukkit API's World: only the members this plug-in calls.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

/**
 * Blocks, entities, sounds, particles and time of one world; only the members this plug-in calls,
 * far fewer than Bukkit's World.
 */
public interface World {
    String getName();

    File getWorldFolder();

    <T extends Entity> T spawn(Location location, Class<T> type);

    Block getBlockAt(int x, int y, int z);

    Chunk getChunkAt(int x, int z);

    List<Player> getPlayers();

    Item dropItem(Location location, ItemStack item);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch);

    void playEffect(Location location, Effect effect, Object data);

    <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data);

    List<Entity> getEntities();

    <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> setup);

    void playSound(Location location, String sound, SoundCategory category, float volume, float pitch);

    Item dropItemNaturally(Location location, ItemStack item);

    boolean isChunkLoaded(int x, int z);

    void spawnParticle(Particle particle, Location location, int count);
    long getTime();

    void setTime(long time);

    Entity spawnEntity(Location location, EntityType type);
}
