package app.api;

import org.bukkit.configuration.ConfigurationSection;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The font images of the item config's "font_images" section, by "namespace:id", each with "symbol" and
 * optionally "permission" and "enabled"; "font_image_fallbacks" maps a name that is no font image to its text.
 */
public class FontImageRegistry {
    public final Map<String, CustomContent> items = new LinkedHashMap<>();
    /**
     * The chat text of every font image, as chat completions.
     */
    public final List<String> chatCompletions = new ArrayList<>();
    private final Map<String, CustomContent> byChatText = new HashMap<>();
    private final Map<String, String> fallbacks = new HashMap<>();

    void load(ConfigurationSection config) {
        ConfigurationSection images = config.getConfigurationSection("font_images");
        if (images != null) {
            // items keeps config order, and getAt tries images in that order.
            for (String key : images.getKeys(false)) {
                ConfigurationSection section = images.getConfigurationSection(key);
                // Splits at the first colon only. E.g. "ns:a:b" gives namespace ns and id a:b.
                String[] name = key.split(":", 2);
                String symbol = section.getString("symbol", "");
                if (name.length != 2 || symbol.isEmpty()) {
                    ErrorLog.warn("Skipped font image " + key + ": it needs a namespace:id and a symbol");
                    continue;
                }
                CustomContent image = new CustomContent(name[0], name[1], symbol, section.getString("permission"), section.getBoolean("enabled", true));
                items.put(key, image);
                // A later image with the same chat text replaces the earlier one here. Both still
                // stay in items and in the completions.
                byChatText.put(image.getChatText(), image);
                chatCompletions.add(image.getChatText());
            }
        }
        ConfigurationSection fallbackFonts = config.getConfigurationSection("font_image_fallbacks");
        if (fallbackFonts != null) {
            // Fallback names are stored wrapped in colons, e.g. smile as ":smile:", to match typed
            // chat text.
            for (String name : fallbackFonts.getKeys(false)) fallbacks.put(":" + name + ":", fallbackFonts.getString(name));
        }
    }

    /**
     * The font image typed as this text, e.g. ":smile:".
     */
    @Nullable
    public CustomContent getByName(String chatText) {
        return byChatText.get(chatText);
    }

    @Nullable
    public String getFallbackFont(String chatText) {
        return fallbacks.get(chatText);
    }

    /**
     * The font image whose glyph starts at that index of the text.
     */
    @Nullable
    public CustomContent getAt(String text, int index) {
        for (CustomContent image : items.values()) {
            // The first image in config order whose glyph matches wins. A glyph that begins
            // another image's glyph can therefore shadow it.
            if (text.startsWith(image.getRenderedText(false), index)) return image;
        }
        return null;
    }
}
