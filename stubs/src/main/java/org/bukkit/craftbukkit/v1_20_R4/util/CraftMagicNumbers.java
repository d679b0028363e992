// Stand-in for CraftBukkit 1.20.6's relocated CraftMagicNumbers: the same statics as the unversioned one.
package org.bukkit.craftbukkit.v1_20_R4.util;

public class CraftMagicNumbers extends org.bukkit.craftbukkit.util.CraftMagicNumbers {
}
