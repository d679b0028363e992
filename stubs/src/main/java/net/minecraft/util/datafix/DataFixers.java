// Stand-in for the server's DataFixers. The stand-in knows no older data layouts, so its fixer hands data back as it
// is, already at the version asked for.
package net.minecraft.util.datafix;

import com.mojang.datafixers.DSL;
import com.mojang.datafixers.DataFixer;
import com.mojang.serialization.Dynamic;

public final class DataFixers {
    private static final DataFixer DATA_FIXER = new DataFixer() {
        @Override
        public <T> Dynamic<T> update(DSL.TypeReference type, Dynamic<T> input, int version, int newVersion) {
            return input;
        }
    };

    private DataFixers() {}

    public static DataFixer getDataFixer() {
        return DATA_FIXER;
    }
}
