// Stand-in for Citizens' TraitFactory: the traits other plug-ins registered, by name, which saved NPCs load.
package net.citizensnpcs.api.trait;

import java.util.HashMap;
import java.util.Map;

public class TraitFactory {
    private final Map<String, TraitInfo> traits = new HashMap<>();

    public void registerTrait(TraitInfo info) {
        traits.put(info.getTraitName(), info);
    }

    public void deregisterTrait(TraitInfo info) {
        traits.remove(info.getTraitName());
    }

    /** The registered trait of the name, or null. */
    public Class<? extends Trait> getTraitClass(String name) {
        TraitInfo info = traits.get(name);
        return info == null ? null : info.getTraitClass();
    }
}
