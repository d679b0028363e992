package ia.api;

/**
 * The owner handed to PackedText and PackedShortText.
 */
class TextOwner {
}
