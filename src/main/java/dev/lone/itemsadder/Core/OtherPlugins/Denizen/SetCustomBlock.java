/*
 * Denizen command that places one custom block, chosen by namespaced id, at every location in a
 * list. parseArgs runs first and stores "locations" and "namespaced_id" on the script entry.
 * execute later reads them back, resolves the id through CustomContentApi and places the block at
 * each location in list order.
 */
package dev.lone.itemsadder.Core.OtherPlugins.Denizen;

import com.denizenscript.denizen.objects.LocationTag;
import com.denizenscript.denizen.objects.MaterialTag;
import com.denizenscript.denizencore.exceptions.InvalidArgumentsException;
import com.denizenscript.denizencore.exceptions.InvalidArgumentsRuntimeException;
import com.denizenscript.denizencore.objects.Argument;
import com.denizenscript.denizencore.objects.core.ElementTag;
import com.denizenscript.denizencore.objects.core.ListTag;
import com.denizenscript.denizencore.objects.properties.PropertyParser;
import com.denizenscript.denizencore.scripts.ScriptEntry;
import com.denizenscript.denizencore.scripts.commands.AbstractCommand;
import com.denizenscript.denizencore.utilities.debugging.Debug;

import app.api.CustomBlockInstance;
import app.api.CustomContentApi;

import java.util.Iterator;
import java.util.List;

public class SetCustomBlock extends AbstractCommand
{
    public SetCustomBlock() {
        setName("set_custom_block");
        setSyntax("set_custom_block [<location>|...] [<namespaced_id>]");
        // One or two arguments are accepted; parseArgs still rejects input without both a location
        // list and an id.
        setRequiredArguments(1, 2);
        isProcedural = false;
        allowedDynamicPrefixes = true;
    }

    public void addCustomTabCompletions(AbstractCommand.TabCompletionsBuilder tab) {
        // Tab completion offers the mechanism names that Denizen knows for MaterialTag.
        tab.add(PropertyParser.propertiesByClass.get(MaterialTag.class).propertiesByMechanism.keySet());
    }

    public void parseArgs(ScriptEntry entry) throws InvalidArgumentsException {
        Iterator<Argument> iterator = entry.iterator();

        while(iterator.hasNext()) {
            Argument arg = iterator.next();
            // The location test runs first, so the location list and id may come in either order,
            // provided the id text does not itself parse as a location list. Only LocationTag
            // entries survive the filter.
            if (!entry.hasObject("locations") && arg.matchesArgumentList(LocationTag.class)) {
                entry.addObject("locations", ((ListTag)arg.asType(ListTag.class)).filter(LocationTag.class, entry));
            } else if (!entry.hasObject("namespaced_id")) {
                entry.addObject("namespaced_id", new ElementTag(arg.getRawValue()));
            } else {
                // A further argument, once both values are set, is reported as unhandled.
                arg.reportUnhandled();
            }
        }

        // Both values are checked after the loop, so each missing-argument message names the one
        // absent value.
        if (!entry.hasObject("locations")) {
            throw new InvalidArgumentsException("You must specify a location!");
        } else if (!entry.hasObject("namespaced_id")) {
            throw new InvalidArgumentsException("You must specify a namespaced_id!");
        }
    }

    public void execute(ScriptEntry entry) {
        ElementTag namespacedId = entry.getElement("namespaced_id");
        // This is the filtered list stored by parseArgs under "locations".
        List<LocationTag> locations = (List)entry.getObject("locations");
        if (entry.dbCallShouldDebug()) {
            Debug.report(entry, this.getName(), db("locations", locations), namespacedId);
        }

        // The id is resolved when the command runs, not when it is parsed, so it must exist at run
        // time.
        CustomBlockInstance customBlock = CustomContentApi.getInstance().getCustomBlock(namespacedId.asString()
        );
        // An unknown id aborts with a runtime error before any block is placed.
        if (customBlock == null) {
            throw new InvalidArgumentsRuntimeException("Not a custom ItemAdder block: " + namespacedId.asString()
            );
        } else {
            for(LocationTag l : locations) {
                customBlock.place(l.getBlock(), true);
            }

        }
    }
}
