/*
 * Outcome of a collision check: no hit, a listed block, or another.
 */
package app.api;

public enum CollisionResult {
    NOTHING, MATCHED_BLOCK, ANOTHER_BLOCK;
}
