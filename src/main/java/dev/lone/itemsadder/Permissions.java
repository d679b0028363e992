/*
 * Holds the permission nodes ItemsAdder checks and the helpers that test them for players and
 * command senders. Most nodes are built as a fixed prefix plus an item, block, furniture, HUD,
 * image or emote id. Several checks accept either of two nodes, such as a wildcard or an alternate
 * spelling. The check helpers let any non-player sender through and, when a player is denied, send
 * a localized message whose key depends on the helper. HUD show nodes can be registered at runtime
 * so that players have them by default.
 */
package dev.lone.itemsadder;

import app.api.CustomItem;
import app.api.ErrorLog;
import app.api.NamespacedElement;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.jetbrains.annotations.Nullable;

public class Permissions
{
    /**
     * Unlike the constants, this field and USER_IACRAFT, playerStatPermission and editPermission
     * are non-final, so they can be reassigned at runtime.
     */
    public static String productId = "YOUR_PRODUCT_ID";
    public static final String USER_ROOT = "ia.user.ia";
    public static final String USER_CATEGORIES = "ia.user.ia.categories";
    public static final String USER_CATEGORIES_OTHERS = "ia.user.ia.categories.others";
    public static String USER_IACRAFT = "ia.user.iacraft";
    public static final String USER_IARECIPE = "ia.user.iarecipe";
    public static final String USER_IARECIPE_OTHERS = "ia.user.iarecipe.others";
    /**
     * The prefix constants end in a dot and are completed with an id; for example, block
     * "myblocks:ruby" gives "ia.user.block.break.myblocks:ruby".
     */
    private static final String USER_RECIPE_PREFIX = "ia.user.recipe.";
    private static final String USER_SEEITEM_PREFIX = "ia.user.ia.seeitem.";
    private static final String USER_SEEITEM_ALL = "ia.user.ia.seeitem.*";
    private static final String USER_BLOCK_BREAK_PREFIX = "ia.user.block.break.";
    private static final String USER_BLOCK_PLACE_PREFIX = "ia.user.block.place.";
    private static final String USER_FURNITURE_BREAK_PREFIX = "ia.user.furniture.break.";
    private static final String USER_FURNITURE_PLACE_PREFIX = "ia.user.furniture.place.";
    public static final String USER_IMAGE_CHAT = "ia.user.image.chat";
    public static final String USER_IMAGE_COMMAND = "ia.user.image.command";
    public static final String USER_IMAGE_SIGN = "ia.user.image.sign";
    public static final String USER_IMAGE_BOOK = "ia.user.image.book";
    public static final String USER_IMAGE_ANVIL = "ia.user.image.anvil";
    public static final String USER_IMAGE_GUI = "ia.user.image.gui";
    public static final String USER_IMAGE_HINTS = "ia.user.image.hints";
    private static final String USER_IMAGE_USE_PREFIX = "ia.user.image.use.";
    public static final String USER_IATEXTURE = "ia.user.iatexture";
    public static final String USER_IATEXTURE_ALL = "ia.user.iatexture.all";
    public static final String USER_SEARCH = "ia.user.ia.search";
    public static final String USER_TEXT_EFFECT_USE_PREFIX = "ia.user.text_effect.use.";
    public static final String USER_TEXT_EFFECT_CHAT = "ia.user.text_effect.chat";
    public static final String USER_TEXT_EFFECT_COMMAND = "ia.user.text_effect.command";
    public static final String USER_TEXT_EFFECT_SIGN = "ia.user.text_effect.sign";
    public static final String USER_TEXT_EFFECT_BOOK = "ia.user.text_effect.book";
    public static final String USER_TEXT_EFFECT_ANVIL = "ia.user.text_effect.anvil";

    public static final String ADMIN_GET = "ia.admin.iaget";
    public static final String ADMIN_GIVE = "ia.admin.iagive";
    public static final String ADMIN_REMOVE = "ia.admin.iaremove";
    public static final String ADMIN_TAG = "ia.admin.iatag";
    public static final String ADMIN_TAG_SHOW_IN_CONSOLE = "ia.admin.iatag.show-in-console";
    public static final String ADMIN_REPAIR = "ia.admin.iarepair";
    public static final String ADMIN_DURABILITY = "ia.admin.iadurability";
    public static final String ADMIN_BLOCK = "ia.admin.iablock";
    public static final String ADMIN_LIQUID = "ia.admin.ialiquid";
    public static final String ADMIN_RELOAD = "ia.admin.iareload";
    public static final String ADMIN_ZIP = "ia.admin.iazip";
    public static String playerStatPermission = "ia.admin.playerstat";
    public static final String ADMIN_PLAYERSTAT_READ = "ia.admin.iaplayerstat.read";
    public static final String ADMIN_PLAYERSTAT_WRITE = "ia.admin.iaplayerstat.write";
    public static final String ADMIN_INFO = "ia.admin.iainfo";
    public static final String ADMIN_KILL = "ia.admin.iakill";
    public static final String ADMIN_SUMMON = "ia.admin.iasummon";
    public static final String ADMIN_SPAWN_TREE = "ia.admin.iaspawntree";
    public static final String ADMIN_COLOR_OTHERS = "ia.admin.iacolor.others";
    public static String editPermission = "ia.admin.edit";
    public static final String RESOURCEPACK_BYPASS_KICK = "ia.resourcepack.bypasskick";
    public static final String ADMIN_BYPASS_BLOCK_PLACE_LOOT = "ia.admin.bypassblockplaceloot";

    public static final String USER_EMOTE_OTHERS = "ia.user.iaemote.others";
    private static final String USER_EMOTE_USE_PREFIX = "ia.user.iaemote.use.";

    private static final String USER_HUD_SHOW_PREFIX = "ia.user.hud.show.";
    private static final String HUD_BYPASS_TRIGGERS_PREFIX = "ia.user.hud.bypass.triggers.";
    private static final String HUD_BYPASS_COMMANDS_PREFIX = "ia.user.hud.bypass.commands.";
    private static final String HUD_BYPASS_API_PREFIX = "ia.user.hud.bypass.api.";

    public static boolean canSeeHud(HumanEntity p, NamespacedElement hud)
    {
        // Either the "ia.user.hud.show.*" node or the HUD's own node grants visibility; for
        // example, HUD "huds:mana" is checked as "ia.user.hud.show.huds:mana".
        return p.hasPermission(USER_HUD_SHOW_PREFIX+"*") || p.hasPermission(USER_HUD_SHOW_PREFIX + hud.getNamespacedID());
    }

    public static boolean canBypassHud(HumanEntity p, NamespacedElement hud, HudBypassType bypassType) {
        // By default only the HUD-specific node is tested, so the wildcard alone does not grant a
        // bypass through this overload.
        return canBypassHud(p, hud, bypassType, false);
    }

    public static boolean canBypassHud(HumanEntity p, NamespacedElement hud, HudBypassType bypassType, boolean checkForWildcard) {
        // With checkForWildcard true, the prefix plus "*" also grants the bypass, in addition to
        // the HUD-specific node.
        if (checkForWildcard) {
            switch (bypassType) {
                case TRIGGERS -> {
                    return p.hasPermission(HUD_BYPASS_TRIGGERS_PREFIX+"*") || p.hasPermission(HUD_BYPASS_TRIGGERS_PREFIX + hud.getNamespacedID());
                }
                case COMMANDS -> {
                    return p.hasPermission(HUD_BYPASS_COMMANDS_PREFIX+"*") || p.hasPermission(HUD_BYPASS_COMMANDS_PREFIX + hud.getNamespacedID());
                }
                case API -> {
                    return p.hasPermission(HUD_BYPASS_API_PREFIX+"*") || p.hasPermission(HUD_BYPASS_API_PREFIX + hud.getNamespacedID());
                }
            }
        }
        else {
            switch (bypassType) {
                case TRIGGERS -> {
                    return p.hasPermission(HUD_BYPASS_TRIGGERS_PREFIX + hud.getNamespacedID());
                }
                case COMMANDS -> {
                    return p.hasPermission(HUD_BYPASS_COMMANDS_PREFIX + hud.getNamespacedID());
                }
                case API -> {
                    return p.hasPermission(HUD_BYPASS_API_PREFIX + hud.getNamespacedID());
                }
            }
        }
        // Reached when bypassType matches none of the three cases.
        return false;
    }

    /**
     * Tests only the wildcard node for each bypass type, so a player with just HUD-specific bypass
     * nodes returns false here.
     */
    public static boolean canBypassHudGlobally(HumanEntity p, HudBypassType bypassType) {
        switch (bypassType) {
            case TRIGGERS -> {
                return p.hasPermission("ia.user.hud.bypass.triggers.*");
            }
            case COMMANDS -> {
                return p.hasPermission("ia.user.hud.bypass.commands.*");
            }
            case API -> {
                return p.hasPermission("ia.user.hud.bypass.api.*");
            }
        }
        return false;
    }

    public static void registerHudPermission(String namespacedID)
    {
        String descr = "Allow the player to see the hud. True by default.";
        String permName = USER_HUD_SHOW_PREFIX + namespacedID;
        Permission foundPerm = Bukkit.getPluginManager().getPermission(permName);
        // A node is only added when no permission of that name is registered yet; Bukkit's
        // addPermission throws if the name is already defined, so this keeps repeated calls for
        // the same HUD harmless. New nodes default to true, so players see the HUD unless it is
        // explicitly denied.
        if (foundPerm == null)
        {
            Bukkit.getPluginManager().addPermission(new Permission(permName, descr, PermissionDefault.TRUE));
        }
    }

    public static boolean canUseRecipe(HumanEntity p, CustomItem customItem)
    {
        // Either the "ia.user.recipe." node or the "ia.user.craft." node for the item's permission
        // name is enough.
        return p.hasPermission(Permissions.USER_RECIPE_PREFIX + customItem.getPermissionName()) || p.hasPermission("ia.user.craft." + customItem.getPermissionName());
    }

    public static boolean canSeeItem(HumanEntity p, String namespacedName)
    {
        // Also accepts "ia.user.ia." plus the name directly, for example "ia.user.ia.ns:ruby" next
        // to "ia.user.ia.seeitem.ns:ruby".
        return p.hasPermission(Permissions.USER_SEEITEM_PREFIX + namespacedName) || p.hasPermission("ia.user.ia." + namespacedName);
    }

    public static boolean canOpenSearch(Player p)
    {
        return p.hasPermission(Permissions.USER_SEARCH) || p.hasPermission("ia.user.iasearchgui");
    }

    public static boolean canBreakBlock(HumanEntity p, @Nullable String namespacedName)
    {
        // A null name is treated as allowed without any permission check. For a non-null name, a
        // denied player also receives the short no-permission message. The same holds for the
        // three methods that follow.
        if (namespacedName == null)
            return true;
        return checkPermissionShort(p, USER_BLOCK_BREAK_PREFIX+namespacedName);
    }

    public static boolean canPlaceBlock(HumanEntity p, @Nullable String namespacedName)
    {
        if (namespacedName == null)
            return true;
        return checkPermissionShort(p, USER_BLOCK_PLACE_PREFIX+namespacedName);
    }

    public static boolean canBreakFurniture(HumanEntity p, @Nullable String namespacedName)
    {
        if (namespacedName == null)
            return true;
        return checkPermissionShort(p, USER_FURNITURE_BREAK_PREFIX+namespacedName);
    }

    public static boolean canPlaceFurniture(HumanEntity p, @Nullable String namespacedName)
    {
        if (namespacedName == null)
            return true;
        return checkPermissionShort(p, USER_FURNITURE_PLACE_PREFIX+namespacedName);
    }

    public static String seeItemPermission(String namespacedId)
    {
        return USER_SEEITEM_PREFIX+namespacedId;
    }

    public static boolean canSeeAllItems(Player p)
    {
        // "ia.user.ia.*" is tested literally as a node string, next to the seeitem wildcard.
        return p.hasPermission(USER_SEEITEM_ALL) || p.hasPermission(USER_ROOT+".*");
    }

    public static String imageUsePermission(String imageID)
    {
        return USER_IMAGE_USE_PREFIX+imageID;
    }

    public static String emoteUsePermission(String emoteNamespaceAndId)
    {
        // Colons become dots in the node, so emote "ns:wave" gives "ia.user.iaemote.use.ns.wave",
        // while image and seeitem nodes keep the id exactly as given.
        return USER_EMOTE_USE_PREFIX+emoteNamespaceAndId.replace(":", ".");
    }

    public static boolean checkPermissionDetailed(CommandSender p, String permission)
    {
        // A null permission counts as granted in this helper only; the other two pass it on to
        // hasPermission.
        if (permission == null)
            return true;
        // Console and other non-player senders always pass, and no message is sent to them.
        if (!(p instanceof Player))
            return true;

        if (!p.hasPermission(permission))
        {
            // The "no-permission-detail" message has its "{permission}" placeholder replaced with
            // the denied node.
            ErrorLog.sendMessage(p, Main.lang.getMessage("no-permission-detail").replace("{permission}", permission));
            return false;
        }

        return true;
    }

    public static boolean checkPermission(CommandSender p, String permission)
    {
        if (!(p instanceof Player))
            return true;

        if (!p.hasPermission(permission))
        {
            // Same rules as checkPermissionDetailed, but the "no-permission" message does not name
            // the node.
            ErrorLog.sendMessage(p, Main.lang.getMessage("no-permission"));
            return false;
        }

        return true;
    }

    public static boolean checkPermissionShort(CommandSender p, String permission)
    {
        if (!(p instanceof Player))
            return true;

        if (!p.hasPermission(permission))
        {
            // Uses the "no-permission-short" message, which is the one the block and furniture
            // checks send.
            ErrorLog.sendMessage(p, Main.lang.getMessage("no-permission-short"));
            return false;
        }

        return true;
    }
}
