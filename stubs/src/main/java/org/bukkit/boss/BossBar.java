// Stand-in for the Bukkit API's BossBar: its title, colour, style, progress and the players who see it.
package org.bukkit.boss;

import org.bukkit.entity.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub the boss bar is a class built with new, while in Bukkit BossBar is an interface you
 * get from Bukkit.createBossBar. Bukkit's also has setters for title, colour and style, which this
 * class lacks.
 */
public class BossBar {
    private final String title;
    private final BarColor color;
    private final BarStyle style;
    private final List<Player> players = new ArrayList<>();
    private double progress = 1.0;

    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public BarColor getColor() {
        return color;
    }

    public double getProgress() {
        return progress;
    }

    /** From 0 to 1. */
    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        this.progress = progress;
    }

    public void addPlayer(Player player) {
        if (!players.contains(player)) players.add(player);
    }

    public void removePlayer(Player player) {
        players.remove(player);
    }

    public void removeAll() {
        players.clear();
    }

    public List<Player> getPlayers() {
        return List.copyOf(players);
    }
}
