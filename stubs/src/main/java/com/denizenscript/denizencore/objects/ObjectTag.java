// Stand-in for DenizenCore's ObjectTag: a value a script holds. Each kind reads itself from text by a static
// valueOf(String).
package com.denizenscript.denizencore.objects;

public interface ObjectTag {
    /** The value of the kind read from the text, or null when the text is no such value. */
    static <T> T valueOf(Class<T> type, String text) {
        try {
            return type.cast(type.getMethod("valueOf", String.class).invoke(null, text));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot read " + type.getSimpleName() + " from " + text, e);
        }
    }
}
