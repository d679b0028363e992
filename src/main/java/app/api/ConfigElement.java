/*
 * Base for the configuration parts attached to one custom item. copyWith makes a shallow clone
 * bound to another item and returns null if cloning fails.
 */
package app.api;

import org.jetbrains.annotations.Nullable;

public class ConfigElement implements Cloneable {
    public CustomItemBehavior parentItem;

    public ConfigElement(CustomItemBehavior customStack) {
        this.parentItem = customStack;
    }

    @Nullable
    public ConfigElement copyWith(CustomItemBehavior customStack) {
        ConfigElement copy = null;
        try {
            copy = (ConfigElement) super.clone();
            copy.parentItem = customStack;
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
        return copy;
    }
}
