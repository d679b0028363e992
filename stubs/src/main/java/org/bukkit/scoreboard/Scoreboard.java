// Stand-in for the Bukkit API's Scoreboard: its teams by name.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;
import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, Team> teams = new HashMap<>();

    public Set<Team> getTeams() {
        return new HashSet<>(teams.values());
    }

    public Team getTeam(String name) {
        // A null name gives null; Bukkit throws.
        return teams.get(name);
    }

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        Team team = new Team(name);
        teams.put(name, team);
        return team;
    }
}
