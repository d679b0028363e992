// Stand-in for MythicMobs' SkillResult: how casting a mechanic went.
package io.lumine.mythic.api.skills;

public enum SkillResult {
    SUCCESS, INVALID_TARGET, INVALID_CONFIG, CONDITION_FAILED
}
