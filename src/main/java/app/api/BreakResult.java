package app.api;

/**
 * How a finished break of a custom block is resolved, by the tool and the game mode.
 */
public enum BreakResult {
    RIGHT_TOOL, CREATIVE_ALLOW, WRONG_BUT_DO_NOTHING, MSG, CANCEL
}
