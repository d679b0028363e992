/*
 * Keeps per-player stats in one NBT file per player UUID, loaded on join into the playerStats map.
 * Setters change only the in-memory NFile and set its dirty flag. On quit, a dirty file is saved
 * asynchronously and then dropped from the map. All files are also saved on world saves, at most
 * once per ten seconds, and synchronously when this plugin is disabled. Most reads and writes are
 * ignored, or return the default, while a player is not loaded.
 */
package app.api;

import dev.lone.itemsadder.Main;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import lonelibs.dev.lone.fastnbt.nms.nbt.NFile;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.plugin.Plugin;

public class NbtStatsStore extends StatsBackend implements ManagedListener
{
    /**
     * Synchronized because unloadPlayer removes entries from an async task while the main thread
     * reads them.
     */
    protected final Map<UUID, PlayerStatsFile> playerStats = Collections.synchronizedMap(new HashMap<>());
    /**
     * Starts at 0, so the first WorldSaveEvent always passes the ten-second throttle.
     */
    long lastSaveTime = 0;

    public NbtStatsStore(Plugin plugin, CustomContentApi owner)
    {
        super(plugin, owner);
        EventUtil.register(this, plugin);
    }

    @Override
    public void loadPlayer(Player player)
    {
        // Any exception while opening the file moves it to
        // players/stats/corrupted/<uuid>___<millis>.nbt and opens a new NFile at the original
        // path. If that also fails, no entry is put, the player stays unloaded, and later setters
        // do nothing.
        File file = new File(CustomContentApi.dataFolder + "players/stats/" + player.getUniqueId().toString() + ".nbt");
        try
        {
            playerStats.put(player.getUniqueId(), new PlayerStatsFile(new NFile(file)));
        } catch (Exception ex) // error loading, move wrong file, reload new
        {
            plugin.getLogger().log(Level.SEVERE, ChatColor.RED + "Error loading player stats file '" + player.getName() + "' " + ChatColor.AQUA + player.getUniqueId() + ChatColor.RED + ": " + ChatColor.YELLOW + ex.getMessage());
            ex.printStackTrace();
            try
            {
                File newFile = new File(CustomContentApi.dataFolder + "players/stats/" + player.getUniqueId().toString() + ".nbt");
                FileUtils.moveFile(file,
                        new File(CustomContentApi.dataFolder + "players/stats/corrupted/" + player.getUniqueId().toString() + "___" + System.currentTimeMillis() + ".nbt")
                );
                playerStats.put(player.getUniqueId(), new PlayerStatsFile(new NFile(newFile)));
                plugin.getLogger().log(Level.SEVERE, "Moved corrupted file to 'corrupted' folder and re-generated new one.");
            } catch (Exception regenerateError)
            {
                plugin.getLogger().log(Level.SEVERE, ChatColor.RED + "Error Re-generating player stats file '" + player.getName() + "' " + ChatColor.AQUA + player.getUniqueId().toString() + ChatColor.RED + ": " + ChatColor.YELLOW + regenerateError.getMessage());
                regenerateError.printStackTrace();
            }
        }
    }

    @Override
    public boolean isLoaded(Player player)
    {
        return playerStats.containsKey(player.getUniqueId());
    }

    @Override
    public boolean hasKey(Player player, String key)
    {
        // Unlike the setters, this and getInt do no isLoaded check, so the player must be loaded
        // before either is called.
        return playerStats.get(player.getUniqueId()).file.hasKey(key);
    }

    @Override
    public void setInt(Player player, String key, int n)
    {
        if (!isLoaded(player))
                return;
        PlayerStatsFile statsFile = playerStats.get(player.getUniqueId());
        NFile file = statsFile.file;
        // An unchanged value is neither written nor marks the file dirty, so setting 5 over a
        // stored 5 causes no save.
        if (file.getInt(key) == n)
            return;
        statsFile.setDirty(true);
        file.setInt(key, n);
    }

    @Override
    public void incrementInt(Player player, String key)
    {
        if (!isLoaded(player))
                return;
        PlayerStatsFile statsFile = playerStats.get(player.getUniqueId());
        NFile file = statsFile.file;
        // Always marks the file dirty, unlike setInt, which skips unchanged values.
        statsFile.setDirty(true);
        file.setInt(key, file.getInt(key) + 1);
    }

    @Override
    public void decrementInt(Player player, String key)
    {
        if (!isLoaded(player))
                return;
        PlayerStatsFile statsFile = playerStats.get(player.getUniqueId());
        NFile file = statsFile.file;
        statsFile.setDirty(true);
        file.setInt(key, file.getInt(key) - 1);
    }

    @Override
    public int getIntOrDefault(Player player, String key, int def)
    {
        if (!isLoaded(player))
                return def;
        NFile file = playerStats.get(player.getUniqueId()).file;
        // hasKey guards the read, so a missing key returns def instead of whatever NFile.getInt
        // yields for it.
        if (file.hasKey(key))
            return file.getInt(key);
        return def;
    }

    @Override
    public void setFloat(Player player, String key, float n)
    {
        if (!isLoaded(player))
                return;
        PlayerStatsFile statsFile = playerStats.get(player.getUniqueId());
        NFile file = statsFile.file;
        if (file.getFloat(key) == n)
            return;
        statsFile.setDirty(true);
        file.setFloat(key, n);
    }

    @Override
    public float getFloatOrDefault(Player player, String key, float def)
    {
        if (!isLoaded(player))
                return def;
        NFile file = playerStats.get(player.getUniqueId()).file;
        if (file.hasKey(key))
            return file.getFloat(key);
        return def;
    }

    @Override
    public int getInt(Player player, String key)
    {
        return playerStats.get(player.getUniqueId()).file.getInt(key);
    }

    @Override
    void unloadPlayer(UUID uuid)
    {
        // A UUID with no entry is ignored. The dirty flag is cleared before the asynchronous save,
        // and the entry is removed only after the save succeeds. On IOException the entry stays
        // and the error is logged.
        PlayerStatsFile statsFile = playerStats.get(uuid);
        if (statsFile == null)
            return;
        if (!statsFile.isDirty())
            return;
        Scheduler.runAsync(() ->
        {
            try
            {
                statsFile.setDirty(false);
                statsFile.file.save();
                playerStats.remove(uuid);
            } catch (IOException ex)
            {
                ErrorLog.error("Error saving player stats: " + uuid, ex);
            }
        });
    }

    @Override
    public void saveAll()
    {
        int saved = 0;
        // Clean files are skipped without being counted. The count is logged only when
        // debug.player-stats.log-save is true.
        for (Map.Entry<UUID, PlayerStatsFile> entry : playerStats.entrySet())
        {
            try
            {
                PlayerStatsFile statsFile = entry.getValue();
                if (!statsFile.isDirty())
                    continue;
                statsFile.file.save();
            } catch (IOException ex)
            {
                ErrorLog.error("Error saving player stats: " + entry.getKey(), ex);
            }
            saved++;
        }
        if (Main.settings.getBoolean("debug.player-stats.log-save"))
        {
            ErrorLog.info(ChatColor.YELLOW + "Saved " + saved + " player stats files");
        }
    }

    @Override
    public void save(boolean onThread)
    {
        // true schedules saveAll as a Bukkit async task; false runs it on the calling thread.
        if (onThread)
        {
            Bukkit.getServer().getScheduler().runTaskAsynchronously(plugin, this::saveAll);
        } else
        {
            saveAll();
        }
    }

    @EventHandler
    void onPlayerJoin(PlayerJoinEvent event)
    {
        loadPlayer(event.getPlayer());
    }

    @EventHandler
    void onPlayerQuit(PlayerQuitEvent event)
    {
        unloadPlayer(event.getPlayer().getUniqueId());
    }

    @EventHandler
    void onWorldSave(WorldSaveEvent event)
    {
        // WorldSaveEvent fires once per world, so worlds saving close together trigger one save.
        // Events at 0 s and 4 s save once, and an event at 12 s saves again.
        if ((System.currentTimeMillis() - lastSaveTime) <= 10_000)
            return;
        lastSaveTime = System.currentTimeMillis();
        save(true);
    }

    @EventHandler
    void onPluginDisable(PluginDisableEvent event)
    {
        // PluginDisableEvent fires for every plugin, so only this plugin's own disable saves. The
        // save runs synchronously, so it finishes before the disable continues.
        if (!event.getPlugin().getName().equals(plugin.getName()))
            return;
        saveAll();
    }
}
