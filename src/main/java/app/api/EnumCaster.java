package app.api;

/**
 * A constant of one enum as the same-named constant of another, e.g. a Bukkit block face as the server's direction.
 */
public final class EnumCaster {
    private EnumCaster() {}

    public static <E extends Enum<E>> E cast(Class<E> type, Enum<?> value) {
        // Matches constants by name. A name missing from the target enum throws
        // IllegalArgumentException.
        return Enum.valueOf(type, value.name());
    }
}
