// Stand-in for MythicMobs' SkillMechanic: a mechanic read from a skill line.
package io.lumine.mythic.core.skills;

import io.lumine.mythic.api.config.MythicLineConfig;

public abstract class SkillMechanic {
    private boolean asyncSafe = true;

    /**
     * This stub ignores all three arguments, while MythicMobs' own SkillMechanic keeps the line
     * and reads its options from the config.
     */
    protected SkillMechanic(SkillExecutor manager, String line, MythicLineConfig config) {
    }

    public boolean isAsyncSafe() {
        return asyncSafe;
    }

    public void setAsyncSafe(boolean asyncSafe) {
        this.asyncSafe = asyncSafe;
    }
}
