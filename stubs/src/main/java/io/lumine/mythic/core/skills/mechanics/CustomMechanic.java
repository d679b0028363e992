// Stand-in for MythicMobs' container of a mechanic that another plug-in supplies: the skill reader and line.
package io.lumine.mythic.core.skills.mechanics;

import io.lumine.mythic.core.skills.SkillExecutor;

public record CustomMechanic(SkillExecutor manager, String line) {
    public SkillExecutor getManager() {
        return manager;
    }

    public String getLine() {
        return line;
    }
}
