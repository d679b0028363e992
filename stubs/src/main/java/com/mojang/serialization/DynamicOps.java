// Stand-in for Mojang's DynamicOps: reads and builds values of one data format; maps are never changed in place.
package com.mojang.serialization;

public interface DynamicOps<T> {
    T emptyMap();

    T createString(String value);

    T createInt(int value);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<MapLike<T>> getMap(T input);

    DataResult<T> get(T input, String key);

    /** A copy of the map with the key set. */
    T set(T map, String key, T value);

    /** A copy of the map without the key. */
    T remove(T input, String key);

    /** A copy of the map with the entries added. */
    DataResult<T> mergeToMap(T map, MapLike<T> values);
}
