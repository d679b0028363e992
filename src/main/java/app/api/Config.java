/*
 * Holds plug-in settings as static booleans, and load copies them from a configuration section,
 * one dotted path for each field. Other code reads the fields directly, so each stays false until
 * load runs. loaded becomes true only after every flag has been set.
 */
package app.api;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Static flags read from config.yml when the plug-in enables.
 */
public final class Config {
    /**
     * Set last in load, so a true value means every flag below has been read.
     */
    public static boolean loaded;
    public static boolean durabilityEnabled;
    public static boolean trackingEnabled;
    public static boolean showNoCraftPermissionMessage;
    public static boolean showNoCraftPermissionPopup;
    public static boolean unlockRecipesOnJoin;
    public static boolean unlockRecipesOnPickup;
    public static boolean unlockRecipesOnPickupAny;
    public static boolean unlockRecipesOnClick;
    public static boolean unlockRecipesOnClickAny;
    public static boolean cleanRecipeNbt;
    public static boolean debugRecipes;
    public static boolean replaceChatPackets;
    public static boolean nmsPacketFontImages;
    public static boolean logFontImageJsonSyntaxException;
    public static boolean fontImageChatCompletions;
    public static boolean pruneEntries;
    public static boolean cancelWrongToolBreak;
    public static boolean sendWrongToolMessage;
    public static boolean fixGlitchedBlocks;
    public static boolean customFireEnabled;
    public static boolean citizensEnabled;
    public static boolean customRawWrite;
    public static boolean nbtFixForMerchants;
    public static boolean nbtFixForVillagers;

    private Config() {}

    /**
     * A path that is missing from the section reads as false, or as the section's default where
     * one is set. Calling load again overwrites every flag.
     */
    public static void load(ConfigurationSection config) {
        durabilityEnabled = config.getBoolean("items.custom-durability");
        trackingEnabled = config.getBoolean("items.equipment-tracking");
        showNoCraftPermissionMessage = config.getBoolean("recipes.no-permission-message");
        showNoCraftPermissionPopup = config.getBoolean("recipes.no-permission-popup");
        unlockRecipesOnJoin = config.getBoolean("recipes.unlock.on-join");
        unlockRecipesOnPickup = config.getBoolean("recipes.unlock.on-pickup");
        unlockRecipesOnPickupAny = config.getBoolean("recipes.unlock.on-pickup-any");
        unlockRecipesOnClick = config.getBoolean("recipes.unlock.on-click");
        unlockRecipesOnClickAny = config.getBoolean("recipes.unlock.on-click-any");
        cleanRecipeNbt = config.getBoolean("recipes.clean-nbt");
        debugRecipes = config.getBoolean("debug.recipes.log-recipe-packets");
        // The chat, window-title and completion switches for font images all read paths under
        // font_images.
        replaceChatPackets = config.getBoolean("font_images.chat.replace-packets");
        nmsPacketFontImages = config.getBoolean("font_images.window-titles");
        logFontImageJsonSyntaxException = config.getBoolean("debug.issues.log_font_image_replace_json_syntax_exception");
        fontImageChatCompletions = config.getBoolean("font_images.chat.completions");
        // These five block flags come from the blocks section; each is a separate boolean, with no
        // check between them.
        pruneEntries = config.getBoolean("blocks.prune-entries");
        cancelWrongToolBreak = config.getBoolean("blocks.cancel-wrong-tool-break");
        sendWrongToolMessage = config.getBoolean("blocks.send-wrong-tool-message");
        fixGlitchedBlocks = config.getBoolean("blocks.fix-glitched-blocks");
        customFireEnabled = config.getBoolean("blocks.custom-fire");
        citizensEnabled = config.getBoolean("hooks.citizens");
        customRawWrite = config.getBoolean("network.custom-raw-write");
        // The merchant and villager fixes are read as two separate paths, so either can be on
        // alone.
        nbtFixForMerchants = config.getBoolean("merchants.nbt-fix");
        nbtFixForVillagers = config.getBoolean("merchants.nbt-fix-villagers");
        loaded = true;
    }
}
