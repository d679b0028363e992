// Stand-in for MythicMobs' MythicTargeterLoadEvent: fired for a targeter name MythicMobs doesn't know, so that
// another plug-in can supply it.
package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.core.skills.SkillTargeter;

import org.bukkit.event.Event;

public class MythicTargeterLoadEvent extends Event {
    private final MythicLineConfig config;
    private SkillTargeter targeter;

    public MythicTargeterLoadEvent(MythicLineConfig config) {
        this.config = config;
    }

    public String getTargeterName() {
        return config.getKey();
    }

    public MythicLineConfig getConfig() {
        return config;
    }

    public void register(SkillTargeter targeter) {
        this.targeter = targeter;
    }

    public SkillTargeter getTargeter() {
        return targeter;
    }
}
