// Stand-in for Mojang DataFixerUpper's DSL: only the type reference that names a kind of data.
package com.mojang.datafixers;

public interface DSL {
    interface TypeReference {
        String typeName();
    }
}
