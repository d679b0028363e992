// Stand-in for MythicMobs' MythicMechanicLoadEvent: fired for a mechanic name MythicMobs doesn't know, so that
// another plug-in can supply it.
package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.core.skills.SkillMechanic;
import io.lumine.mythic.core.skills.mechanics.CustomMechanic;

import org.bukkit.event.Event;

public class MythicMechanicLoadEvent extends Event {
    private final CustomMechanic container;
    private final MythicLineConfig config;
    private SkillMechanic mechanic;

    public MythicMechanicLoadEvent(CustomMechanic container, MythicLineConfig config) {
        this.container = container;
        this.config = config;
    }

    public String getMechanicName() {
        return config.getKey();
    }

    public CustomMechanic getContainer() {
        return container;
    }

    public MythicLineConfig getConfig() {
        return config;
    }

    public void register(SkillMechanic mechanic) {
        this.mechanic = mechanic;
    }

    public SkillMechanic getMechanic() {
        return mechanic;
    }
}
