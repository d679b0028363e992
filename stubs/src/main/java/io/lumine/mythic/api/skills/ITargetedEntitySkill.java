// Stand-in for MythicMobs' ITargetedEntitySkill: a mechanic cast at an entity.
package io.lumine.mythic.api.skills;

import io.lumine.mythic.api.adapters.AbstractEntity;

public interface ITargetedEntitySkill {
    SkillResult castAtEntity(SkillMetadata data, AbstractEntity target);
}
