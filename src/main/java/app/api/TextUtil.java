package app.api;

/**
 * Text moved sideways through the space characters of the resource pack's font.
 */
public final class TextUtil {
    /** The font's space characters moving the text one pixel right and one pixel left. */
    public static final char RIGHT = '\uE001', LEFT = '\uE002';

    private TextUtil() {}

    /**
     * The text moved by the given pixels, to the left when negative.
     */
    public static String shift(String text, int pixels) {
        // Each pixel adds one space character in front of the text, e.g. -3 gives three LEFT then
        // the text. 0 gives the text unchanged.
        return String.valueOf(pixels < 0 ? LEFT : RIGHT).repeat(Math.abs(pixels)) + text;
    }
}
