package app.api;

import org.jetbrains.annotations.Nullable;

public class ConfigElement implements Cloneable {
    public CustomItemBehavior customStack;

    public ConfigElement(CustomItemBehavior customStack) {
        this.customStack = customStack;
    }

    @Nullable
    public ConfigElement copyWith(CustomItemBehavior customStack) {
        ConfigElement copy = null;
        try {
            copy = (ConfigElement) super.clone();
            copy.customStack = customStack;
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
        return copy;
    }
}
