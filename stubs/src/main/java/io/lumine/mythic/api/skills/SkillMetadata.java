// Stand-in for MythicMobs' SkillMetadata: one cast of a skill, by its caster.
package io.lumine.mythic.api.skills;

public record SkillMetadata(SkillCaster caster) {
    public SkillCaster getCaster() {
        return caster;
    }
}
