package dev.lone.itemsadder.Core.OtherPlugins;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Entity;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Makes an entity glow in a colour, through a team of that colour on the main scoreboard.
 */
public final class Glow {
    private Glow() {}

    /**
     * One team per colour, e.g. "glow_red", made on first use and reused after that. Entities join
     * by their UUID string. Joining another colour's team takes the entity out of its old one.
     */
    public static void set(Entity entity, ChatColor color) {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        String name = "glow_" + color.name().toLowerCase();
        Team team = scoreboard.getTeam(name);
        if (team == null) {
            team = scoreboard.registerNewTeam(name);
            team.setColor(color);
        }
        team.addEntry(entity.getUniqueId().toString());
        entity.setGlowing(true);
    }
}
