// Stand-in for the Bukkit API's scoreboard Team: a colour and its entries.
package org.bukkit.scoreboard;

import org.bukkit.ChatColor;

import java.util.HashSet;
import java.util.Set;

public class Team {
    private final String name;
    private final Set<String> entries = new HashSet<>();
    private ChatColor color;

    public Team(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ChatColor getColor() {
        return color;
    }

    public void setColor(ChatColor color) {
        this.color = color;
    }

    public void addEntry(String entry) {
        // Bukkit removes the entry from its old team; this stub does not.
        entries.add(entry);
    }

    public boolean hasEntry(String entry) {
        return entries.contains(entry);
    }

    private String displayName = "";
    private String prefix = "";
    private String suffix = "";

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
