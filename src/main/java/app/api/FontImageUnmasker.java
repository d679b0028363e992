package app.api;

import lonelibs.net.kyori.adventure.text.Component;
import lonelibs.net.kyori.adventure.text.TextReplacementConfig;
import lonelibs.net.kyori.adventure.text.format.NamedTextColor;

import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Shows font image glyphs in their own colours: a window title tints its text, so each glyph is made white.
 */
public final class FontImageUnmasker {
    private FontImageUnmasker() {}

    public static Component unmask(Component component) {
        FontImageRegistry images = CustomContentApi.getInstance().fontImages;
        // An empty registry would give an empty pattern, which matches at every position, so the
        // component is returned unchanged.
        if (images.items.isEmpty()) return component;
        // Each glyph is quoted so its characters match literally. The pattern is rebuilt from the
        // registry on every call.
        Pattern glyphs = Pattern.compile(images.items.values().stream()
                .map(image -> Pattern.quote(image.getRenderedText(false))).collect(Collectors.joining("|")));
        return component.replaceText(TextReplacementConfig.builder().match(glyphs)
                .replacement(text -> text.color(NamedTextColor.WHITE)).build());
    }
}
