// Stand-in for CraftBukkit 1.20.6's relocated CraftSound: the same statics as the unversioned one.
package org.bukkit.craftbukkit.v1_20_R4;

public class CraftSound extends org.bukkit.craftbukkit.CraftSound {
}
