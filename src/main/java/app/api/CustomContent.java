package app.api;

import dev.lone.itemsadder.Permissions;

import net.md_5.bungee.api.ChatColor;

/**
 * A font image: a glyph of the resource pack's font, typed in text as ":id:".
 */
public class CustomContent implements NamespacedElement {
    private final String namespace;
    private final String id;
    private final String symbol;
    private final String permission;
    private final boolean enabled;

    public CustomContent(String namespace, String id, String symbol, String permission, boolean enabled) {
        this.namespace = namespace;
        this.id = id;
        this.symbol = symbol;
        // With no permission given, one is built from the id by Permissions.imageUsePermission.
        this.permission = permission == null ? Permissions.imageUsePermission(id) : permission;
        this.enabled = enabled;
    }

    @Override
    public String getNamespacedID() {
        return namespace + ":" + id;
    }

    public String getId() {
        return id;
    }

    public String getPermission() {
        return permission;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The glyph; in white when colored, so that the text's colour does not tint it.
     */
    public String getRenderedText(boolean colored) {
        // RESET follows, so the glyph's white does not carry into the text after it.
        return colored ? ChatColor.WHITE + symbol + ChatColor.RESET : symbol;
    }

    /**
     * What a player types for it, e.g. ":smile:".
     */
    public String getChatText() {
        return ":" + id + ":";
    }

    public String getDisplayText() {
        return getRenderedText(true);
    }

    /**
     * A glyph outside the basic plane takes two chars.
     */
    public boolean isMultiChar() {
        // Any symbol longer than one char counts, whether one supplementary glyph or several.
        return symbol.length() > 1;
    }
}
