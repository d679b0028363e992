package app.api;

/**
 * A font image: the text that shows it and its width in pixels.
 */
public class TextImage {
    private final String text;
    /**
     * Kept as given; nothing works it out from the text.
     */
    private final int width;

    public TextImage(String text, int width) {
        this.text = text;
        this.width = width;
    }

    public String getText() {
        return text;
    }

    public int getWidth() {
        return width;
    }
}
