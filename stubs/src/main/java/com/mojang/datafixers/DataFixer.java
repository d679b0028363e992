// Stand-in for Mojang DataFixerUpper's DataFixer: upgrades data of a type from one data version to another.
package com.mojang.datafixers;

import com.mojang.serialization.Dynamic;

public interface DataFixer {
    <T> Dynamic<T> update(DSL.TypeReference type, Dynamic<T> input, int version, int newVersion);
}
