// Stand-in for the Bukkit API's Attributable: something with attributes; null for one it lacks.
package org.bukkit.attribute;

public interface Attributable {
    AttributeInstance getAttribute(Attribute attribute);
}
