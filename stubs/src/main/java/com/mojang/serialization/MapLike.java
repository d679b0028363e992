// Stand-in for Mojang's MapLike: the entries of a map value, whatever its format.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface MapLike<T> {
    Stream<Map.Entry<String, T>> entries();
}
