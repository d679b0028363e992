package app.api;

/**
 * What a bone of a custom entity is: a hat on the head, a point that only keeps a position, a
 * seat, a plain part, or an item in a hand.
 */
public enum ModelType {
    /**
     * Read from the config's type upper-cased, so renaming a constant breaks configs that use its
     * old name.
     */
    HAT, LOCATOR, MOUNT, NORMAL, LEFT_HAND, RIGHT_HAND;

    /**
     * Hats turn with the head's yaw and pitch; other bones turn with the body.
     */
    public boolean followsHead() {
        return this == HAT;
    }
}
