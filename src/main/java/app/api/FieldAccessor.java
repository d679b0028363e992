package app.api;

import java.lang.reflect.Field;

import org.bukkit.entity.LivingEntity;

/**
 * Swaps a control object into a server mob by reflected fields.
 */
public final class FieldAccessor {
    private FieldAccessor() {}

    /**
     * Points the control's mob field at the mob, and the mob's control field at the control.
     */
    public static void inject(LivingEntity entity, Field controlMobField, Field mobControlField, Object control, Object mob) {
        // Sets both links, so the control and the mob each point at the other.
        ReflectionUtil.setField(controlMobField, control, mob);
        ReflectionUtil.setField(mobControlField, mob, control);
    }
}
