package dev.lone.itemsadder.api;

import app.api.Config;

/**
 * The plug-in's static front for other plug-ins.
 */
public final class ItemsAdder {
    /**
     * Static only, so no instances.
     */
    private ItemsAdder() {}

    /**
     * True once the plug-in has read its content.
     */
    public static boolean areItemsLoaded() {
        // Reads the shared flag directly, so it stays false until the content is read.
        return Config.loaded;
    }
}
