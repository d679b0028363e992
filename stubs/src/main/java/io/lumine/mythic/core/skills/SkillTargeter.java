// Stand-in for MythicMobs' SkillTargeter: a targeter read from a skill line's "@name{...}" part.
package io.lumine.mythic.core.skills;

import io.lumine.mythic.api.config.MythicLineConfig;

public abstract class SkillTargeter {
    protected final MythicLineConfig config;

    protected SkillTargeter(MythicLineConfig config) {
        this.config = config;
    }
}
