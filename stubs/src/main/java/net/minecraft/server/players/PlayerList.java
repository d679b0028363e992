// Stand-in for the server's PlayerList: the online players, as they were when it was asked for.
package net.minecraft.server.players;

import net.minecraft.server.level.ServerPlayer;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;

import java.util.ArrayList;
import java.util.List;

public class PlayerList {
    public final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList() {
        for (Player player : Bukkit.getServer().getOnlinePlayers()) players.add(((CraftPlayer) player).getHandle());
    }
}
