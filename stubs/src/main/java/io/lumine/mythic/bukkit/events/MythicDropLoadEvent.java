// Stand-in for MythicMobs' MythicDropLoadEvent: fired for a drop MythicMobs doesn't know, so that another
// plug-in can supply it.
package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.drops.IDrop;
import io.lumine.mythic.core.drops.CustomDrop;

import org.bukkit.event.Event;

public class MythicDropLoadEvent extends Event {
    private final CustomDrop container;
    private final MythicLineConfig config;
    private IDrop drop;

    public MythicDropLoadEvent(CustomDrop container, MythicLineConfig config) {
        this.container = container;
        this.config = config;
    }

    public CustomDrop getContainer() {
        return container;
    }

    public MythicLineConfig getConfig() {
        return config;
    }

    public void register(IDrop drop) {
        this.drop = drop;
    }

    public IDrop getDrop() {
        return drop;
    }
}
