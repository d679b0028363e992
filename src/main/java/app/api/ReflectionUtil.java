package app.api;

import java.lang.reflect.Field;

/**
 * Finds members of server classes by type, where their names differ between versions.
 */
public final class ReflectionUtil {
    private ReflectionUtil() {}

    /**
     * The first field the owner declares whose type is the given type or a subtype; null if none.
     */
    public static Field findFieldOfType(Class<?> owner, Class<?> type) {
        for (Field field : owner.getDeclaredFields()) {
            if (type.isAssignableFrom(field.getType())) return field;
        }
        return null;
    }

    /**
     * The field's value on the target, read even where the field is private.
     */
    public static Object getFieldValue(Field field, Object target) {
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setFieldValue(Field field, Object target, Object value) {
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
