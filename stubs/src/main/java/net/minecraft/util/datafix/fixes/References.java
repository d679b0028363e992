// Stand-in for the server's data fixer type references: only the item stack one.
package net.minecraft.util.datafix.fixes;

import com.mojang.datafixers.DSL;

public final class References {
    public static final DSL.TypeReference ITEM_STACK = () -> "item_stack";

    private References() {}
}
