// Stand-in for the server's chat Style: only the colour this plug-in sets.
package net.minecraft.network.chat;

public record Style(Integer color) {
    public static final Style EMPTY = new Style(null);

    /** The colour as packed RGB. */
    public Style withColor(int rgb) {
        return new Style(rgb);
    }
}
