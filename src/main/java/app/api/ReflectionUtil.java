package app.api;

import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;

import org.bukkit.event.server.BroadcastMessageEvent;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Finds members of server classes by type, where their names differ between versions.
 */
public final class ReflectionUtil {
    /**
     * Whether the server's system chat packets carry an Adventure component (Paper's), and whether its
     * broadcasts hand one out.
     */
    public static final boolean adventureChat = Arrays.stream(ClientboundSystemChatPacket.class.getDeclaredFields())
            .anyMatch(field -> field.getType().getName().endsWith("net.kyori.adventure.text.Component"));
    /**
     * Checked once when the class loads, by looking for a public method named message on the
     * event, inherited ones included.
     */
    public static final boolean adventureBroadcast = Arrays.stream(BroadcastMessageEvent.class.getMethods())
            .anyMatch(method -> method.getName().equals("message"));

    private ReflectionUtil() {}

    /**
     * The first field the owner declares whose type is the given type or a subtype, made
     * accessible; null if none.
     */
    public static Field findFieldOfType(Class<?> owner, Class<?> type) {
        // Only fields declared on the owner itself are searched, so a field inherited from a
        // superclass is never found. First means first in the order getDeclaredFields returns.
        for (Field field : owner.getDeclaredFields()) {
            if (type.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                return field;
            }
        }
        return null;
    }

    /**
     * The value of the index-th static field the owner declares of the given type or a subtype;
     * null if there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getStaticFieldValue(Class<?> owner, Class<T> type, int index) {
        for (Field field : owner.getDeclaredFields()) {
            // Only static fields count, and the null target then reads the static value.
            if (!Modifier.isStatic(field.getModifiers()) || !type.isAssignableFrom(field.getType())) continue;
            // The index is compared before it is decremented, so 0 takes the first match and 1 the
            // second. A negative index never reaches 0 and gives null.
            if (index-- == 0) return (T) getFieldValue(field, null);
        }
        return null;
    }

    /**
     * The value on the target of the index-th instance field the owner declares of the given type
     * or a subtype; null if there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getFieldValue(Class<?> owner, Class<T> type, Object target, int index) {
        for (Field field : owner.getDeclaredFields()) {
            // Static fields are skipped, so the index counts instance fields only.
            if (Modifier.isStatic(field.getModifiers()) || !type.isAssignableFrom(field.getType())) continue;
            if (index-- == 0) return (T) getFieldValue(field, target);
        }
        return null;
    }

    /**
     * Sets the first instance field the owner declares of the given type or a subtype on the target.
     */
    public static void setFieldValue(Class<?> owner, Class<?> type, Object target, Object value) throws IllegalAccessException {
        // Does nothing when no instance field of the type is declared.
        for (Field field : owner.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !type.isAssignableFrom(field.getType())) continue;
            field.setAccessible(true);
            field.set(target, value);
            return;
        }
    }

    /**
     * The value on the target of the field the owner declares under that name.
     */
    public static Object getFieldValue(Class<?> owner, String name, Object target) throws NoSuchFieldException {
        return getFieldValue(owner.getDeclaredField(name), target);
    }

    /**
     * The field's value on the target, null for a static field.
     */
    public static Object getFieldValue(Field field, Object target) {
        try {
            field.setAccessible(true);
            // For a static field the target is ignored, so null may be passed.
            return field.get(target);
        } catch (IllegalAccessException e) {
            // The checked access failure is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets the field on the target, or the static value for a null target. An access failure is
     * rethrown as IllegalStateException.
     */
    public static void setField(Field field, Object target, Object value) {
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The index-th method the owner declares that returns the given type; null if there is none.
     */
    public static Method findMethod(Class<?> owner, Class<?> returnType, int index) {
        for (Method method : owner.getDeclaredMethods()) {
            // Unlike the field lookups, the return type must be exactly the given class, so a
            // method returning a subtype does not match.
            if (method.getReturnType() != returnType) continue;
            if (index-- == 0) {
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }
}
