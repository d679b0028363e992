// Stand-in for the server's AttributeMap: a living entity's attributes, each made at its default when first read.
// The 1.20.6 obfuscated name sits beside its Mojang twin and does the same.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();

    public AttributeInstance getInstance(Attribute attribute) {
        // Never null; the server's gives null for attributes the kind lacks.
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    /** The attributes clients are told of. */
    public Collection<AttributeInstance> getSyncableAttributes() {
        return attributes.values();
    }

    /** 1.20.6: getSyncableAttributes. */
    public Collection<AttributeInstance> b() {
        return getSyncableAttributes();
    }
}
