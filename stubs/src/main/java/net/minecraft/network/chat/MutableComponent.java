// Stand-in for the server's MutableComponent: contents with a style.
package net.minecraft.network.chat;

public record MutableComponent(ComponentContents contents, Style style) implements Component {
    public static MutableComponent create(ComponentContents contents) {
        return new MutableComponent(contents, Style.EMPTY);
    }

    /**
     * Replaces the style in a copy, without merging.
     */
    public MutableComponent withStyle(Style style) {
        return new MutableComponent(contents, style);
    }

    @Override
    public String getString() {
        return contents.text();
    }
}
