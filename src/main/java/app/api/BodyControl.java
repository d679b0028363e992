package app.api;

import org.bukkit.entity.LivingEntity;

/**
 * A control the plug-in puts in place of a mob's own (inject) and takes out again (eject).
 * Both answer false for an entity that is not a mob.
 */
public interface BodyControl {
    boolean injectToEntity(LivingEntity entity);

    boolean ejectFromEntity(LivingEntity entity);
}
