// Stand-in for DenizenCore's CommandRegistry: the script commands by name and by class, and the run of a
// command line as a script would run it.
package com.denizenscript.denizencore.scripts.commands;

import com.denizenscript.denizencore.exceptions.InvalidArgumentsException;
import com.denizenscript.denizencore.objects.Argument;
import com.denizenscript.denizencore.scripts.ScriptEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommandRegistry {
    public final Map<String, AbstractCommand> instances = new HashMap<>();
    public final Map<Class<? extends AbstractCommand>, AbstractCommand> classes = new HashMap<>();

    public void registerCommand(Class<? extends AbstractCommand> type) {
        try {
            AbstractCommand command = type.getDeclaredConstructor().newInstance();
            instances.put(command.getName().toLowerCase(Locale.ROOT), command);
            classes.put(type, command);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the command " + type.getName(), e);
        }
    }

    /** Runs "name arguments...", the arguments split by spaces. */
    public void execute(String line) throws InvalidArgumentsException {
        // This stub splits on spaces only, so quoted arguments are split apart, unlike a Denizen
        // script, where quotes hold an argument together.
        String[] words = line.trim().split(" +");
        AbstractCommand command = instances.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) throw new InvalidArgumentsException("Unknown command " + words[0]);
        List<Argument> arguments = new ArrayList<>();
        for (int i = 1; i < words.length; i++) arguments.add(new Argument(words[i]));
        if (arguments.size() < command.minimumArguments || arguments.size() > command.maximumArguments) {
            throw new InvalidArgumentsException("Usage: " + command.getSyntax());
        }
        ScriptEntry entry = new ScriptEntry(arguments);
        command.parseArgs(entry);
        command.execute(entry);
    }
}
