// Stand-in for MythicMobs' SkillExecutor: the skill manager a mechanic is read by (the plug-in calls nothing on it).
package io.lumine.mythic.core.skills;

public class SkillExecutor {
}
