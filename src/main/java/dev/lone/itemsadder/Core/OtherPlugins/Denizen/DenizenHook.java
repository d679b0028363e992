/*
 * Adds Denizen script tags on item and location objects, an item mechanism, and the
 * set_custom_block command, all backed by CustomContentApi, so scripts can check, identify and
 * create custom items and blocks. unhook undoes hook: it removes tags and mechanisms by the same
 * name strings used in hook, and finds the command by its class. Each method catches Throwable, so
 * a missing or incompatible Denizen API is logged through ErrorLog and not thrown to the caller.
 */
package dev.lone.itemsadder.Core.OtherPlugins.Denizen;

import com.denizenscript.denizen.objects.ItemTag;
import com.denizenscript.denizen.objects.LocationTag;
import com.denizenscript.denizen.scripts.commands.BukkitCommandRegistry;
import com.denizenscript.denizencore.DenizenCore;
import com.denizenscript.denizencore.objects.core.ElementTag;
import com.denizenscript.denizencore.scripts.commands.AbstractCommand;

import app.api.CustomBlockRegistry;
import app.api.CustomContentApi;
import app.api.CustomItemBehavior;
import app.api.ErrorLog;

import java.util.Map;

public class DenizenHook
{
    public static void hook()
    {
        // Catching Throwable rather than Exception also traps linkage errors such as
        // NoClassDefFoundError, which appear when the Denizen classes differ from the ones
        // compiled against.
        try
        {
            // Gives a boolean ElementTag that is true when the item's stack is a custom item
            // according to the API.
            ItemTag.tagProcessor.registerTag(ElementTag.class, "is_ia_item", (attribute, object) -> new ElementTag(CustomContentApi.getInstance().isCustomItem(object.getItemStack()
            )));
            // On an item this asks whether the stack is the item form of a custom block. The
            // location tag of the same name below checks a placed block instead.
            ItemTag.tagProcessor.registerTag(ElementTag.class, "is_ia_block", (attribute, object) -> new ElementTag(CustomContentApi.getInstance().isCustomBlockItem(object.getItemStack()
            )));
            ItemTag.tagProcessor.registerTag(ElementTag.class, "ia_namespaced_id", (attribute, object) ->
            {
                CustomItemBehavior customItem = CustomContentApi.getInstance().getCustomItem(object.getItemStack());
                // For a non-custom stack the tag reports a script error and returns null, so it
                // fails visibly and does not yield an empty id.
                if (customItem == null)
                {
                    attribute.echoError("Not a custom ItemAdder item.");
                    return null;
                }
                return new ElementTag(customItem.getNamespacedID());
            });

            // Same tag name as on ItemTag, but registered on the LocationTag processor, so the two
            // do not clash.
            LocationTag.tagProcessor.registerTag(ElementTag.class, "is_ia_block", (attribute, object) ->
            {
                return new ElementTag(CustomContentApi.isCustomBlock(object.getBlock()));
            });
            LocationTag.tagProcessor.registerTag(ElementTag.class, "ia_namespaced_id", (attribute, object) ->
            {
                // The registry is fetched for this block, and both the custom-block check and the
                // id lookup go through it.
                CustomBlockRegistry reg = CustomContentApi.getInstance().getBlockRegistry(object.getBlock()
                );
                if (!reg.isCustomBlock(object.getBlock()))
                {
                    attribute.echoError("Not a custom ItemAdder block.");
                    return null;
                }
                return new ElementTag(reg.getId(object.getBlock()));
            });

            // Adjusting an item with a namespaced id replaces the ItemTag's stack with that custom
            // item's stack.
            ItemTag.tagProcessor.registerMechanism("ia_namespaced_id", true, ElementTag.class, (object, mechanism, input) ->
            {
                CustomItemBehavior customItem = CustomContentApi.getInstance().getCustomItem(input.asString()
                );
                // For an unknown id an error is echoed and the item is left unchanged.
                if (customItem == null)
                {
                    mechanism.echoError("Not a custom ItemAdder item: " + input.asString());
                    return;
                }
                object.setItemStack(customItem.getItemStack());
            });

            // Registered by class; SetCustomBlock's constructor sets the script name
            // set_custom_block.
            BukkitCommandRegistry.registerCommand(SetCustomBlock.class);
        } catch (Throwable e)
        {
            ErrorLog.error("Error while hooking into Denizen", e);
        }
    }

    @SuppressWarnings("unchecked")
    public static void unhook()
    {
        try
        {
            // Removal is by key, so these strings must match the names registered in hook exactly.
            ItemTag.tagProcessor.registeredObjectTags.remove("is_ia_item");
            ItemTag.tagProcessor.registeredObjectTags.remove("is_ia_block");
            ItemTag.tagProcessor.registeredObjectTags.remove("ia_namespaced_id");
            LocationTag.tagProcessor.registeredObjectTags.remove("is_ia_block");
            LocationTag.tagProcessor.registeredObjectTags.remove("ia_namespaced_id");
            ItemTag.tagProcessor.registeredMechanisms.remove("ia_namespaced_id");
            LocationTag.tagProcessor.registeredMechanisms.remove("ia_namespaced_id");

            // Remove command
            String key = null;
            // hook does not keep the command's registry key, so it is found by scanning for the
            // first entry whose instance is a SetCustomBlock.
            for (Map.Entry<String, AbstractCommand> e : DenizenCore.commandRegistry.instances.entrySet())
            {
                if (e.getValue().getClass().equals(SetCustomBlock.class))
                {
                    key = e.getKey();
                    break;
                }
            }

            // If no entry matched, nothing is removed. Otherwise the instance entry and the class
            // entry are removed together.
            if (key != null) {
                DenizenCore.commandRegistry.instances.remove(key);
                DenizenCore.commandRegistry.classes.remove(SetCustomBlock.class);
            }
        } catch (Throwable e)
        {
            ErrorLog.error("Error while unhooking from Denizen", e);
        }
    }
}
