// Stand-in for MythicMobs' SkillCaster: the mob that casts a skill.
package io.lumine.mythic.api.skills;

import io.lumine.mythic.api.adapters.AbstractEntity;

public record SkillCaster(AbstractEntity entity) {
    public AbstractEntity getEntity() {
        return entity;
    }
}
