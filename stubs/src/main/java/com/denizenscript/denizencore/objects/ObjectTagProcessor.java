// Stand-in for DenizenCore's ObjectTagProcessor: the tags and mechanisms of one kind of value, by name, which
// Denizen runs when a script reads a tag of a value or applies a mechanism to it.
package com.denizenscript.denizencore.objects;

import com.denizenscript.denizencore.tags.Attribute;

import java.util.HashMap;
import java.util.Map;

public class ObjectTagProcessor<T extends ObjectTag> {
    public final Map<String, TagRunnable<T, ?>> registeredObjectTags = new HashMap<>();
    public final Map<String, MechanismData<T, ?>> registeredMechanisms = new HashMap<>();

    public interface TagRunnable<T, R> {
        R run(Attribute attribute, T object);
    }

    public interface MechanismRunnable<T, P> {
        void run(T object, Mechanism mechanism, P input);
    }

    public record MechanismData<T, P extends ObjectTag>(Class<P> inputType, MechanismRunnable<T, P> runner) {}

    public <R extends ObjectTag> void registerTag(Class<R> returnType, String name, TagRunnable<T, R> runner) {
        registeredObjectTags.put(name, runner);
    }

    public <P extends ObjectTag> void registerMechanism(String name, boolean allowProperty, Class<P> inputType, MechanismRunnable<T, P> runner) {
        registeredMechanisms.put(name, new MechanismData<>(inputType, runner));
    }

    /** The tag's value for the object, or null when the tag is unknown or fails. */
    public Object getObjectAttribute(T object, String name) {
        TagRunnable<T, ?> runner = registeredObjectTags.get(name);
        return runner == null ? null : runner.run(new Attribute(name), object);
    }

    /** Applies the mechanism with the input written as text; false when it is unknown. */
    public boolean applyMechanism(T object, String name, String input) {
        MechanismData<T, ?> mechanism = registeredMechanisms.get(name);
        if (mechanism == null) return false;
        run(mechanism, object, name, input);
        return true;
    }

    private static <T, P extends ObjectTag> void run(MechanismData<T, P> mechanism, T object, String name, String input) {
        mechanism.runner().run(object, new Mechanism(name), ObjectTag.valueOf(mechanism.inputType(), input));
    }
}
