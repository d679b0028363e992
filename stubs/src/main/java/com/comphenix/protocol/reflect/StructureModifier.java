// Stand-in for ProtocolLib's StructureModifier: reads and writes the n-th instance field of one type.
package com.comphenix.protocol.reflect;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class StructureModifier<T> {
    private final Object target;
    private final List<Field> fields = new ArrayList<>();

    /** Object.class matches every field; a primitive type matches only fields of that primitive type. */
    public StructureModifier(Object target, Class<?> fieldType) {
        this.target = target;
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                boolean matches = fieldType.isPrimitive() ? field.getType() == fieldType
                        : fieldType == Object.class || fieldType.isAssignableFrom(field.getType());
                if (!matches) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public T read(int index) {
        try {
            // An index past the last field throws IndexOutOfBoundsException in this stub, where
            // ProtocolLib throws its FieldAccessException.
            return (T) fields.get(index).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null where the packet has no such field. */
    public T readSafely(int index) {
        return index < fields.size() ? read(index) : null;
    }

    public StructureModifier<T> write(int index, T value) {
        try {
            fields.get(index).set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** Does nothing where the packet has no such field. */
    public StructureModifier<T> writeSafely(int index, T value) {
        return index < fields.size() ? write(index, value) : this;
    }

    /** Fills the fields left null: arrays with empty ones, other types with a new instance where they have one. */
    public StructureModifier<T> writeDefaults() {
        try {
            for (Field field : fields) {
                if (field.getType().isPrimitive() || field.get(target) != null) continue;
                Class<?> type = field.getType();
                if (type.isArray()) field.set(target, Array.newInstance(type.getComponentType(), 0));
                else if (hasNoArgConstructor(type)) field.set(target, type.getConstructor().newInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    private static boolean hasNoArgConstructor(Class<?> type) {
        try {
            type.getConstructor();
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** The fields of the target whose type is the given type or a subtype. */
    public <R> StructureModifier<R> withType(Class<R> fieldType) {
        return new StructureModifier<>(target, fieldType);
    }

    public int size() {
        return fields.size();
    }
}
