// Stand-in for the server's Commands: only the validation context of command arguments.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;

public class Commands {
    /** Arguments are checked against the given registries as they are. */
    public static HolderLookup.Provider createValidationContext(HolderLookup.Provider registries) {
        return registries;
    }
}
