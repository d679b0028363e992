package app.api;

import lonelibs.net.kyori.adventure.text.Component;

/**
 * A component after a filter, and whether the filter changed it.
 */
public class FilteredComponent {
    public final Component component;
    public final boolean changed;

    /**
     * The filtered component and whether the filter altered it, both fixed once built.
     */
    public FilteredComponent(Component component, boolean changed) {
        this.component = component;
        this.changed = changed;
    }
}
