package dev.lone.itemsadder;

/**
 * What a HUD bypass node lets a player skip.
 */
public enum HudBypassType {
    TRIGGERS, COMMANDS, API
}
