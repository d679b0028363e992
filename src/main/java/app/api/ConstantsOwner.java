package app.api;

/**
 * The owner handed to ConstantsHolder.
 */
class ConstantsOwner {
}
