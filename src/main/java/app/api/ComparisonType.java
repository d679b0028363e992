package app.api;

/**
 * How a HUD value is compared with a trigger's threshold.
 */
public enum ComparisonType {
    EQUAL, LESS, MORE, LESS_EQUAL, MORE_EQUAL
}
