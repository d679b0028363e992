// Stand-in for the Bukkit API's PersistentDataType: the value types this plug-in stores.
package org.bukkit.persistence;

public record PersistentDataType<P, C>(Class<C> getComplexType) {
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>(String.class);
    public static final PersistentDataType<Byte, Byte> BYTE = new PersistentDataType<>(Byte.class);
    public static final PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<>(Integer.class);
    public static final PersistentDataType<Float, Float> FLOAT = new PersistentDataType<>(Float.class);
}
