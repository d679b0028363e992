// Stand-in for CraftBukkit 1.20.6's relocated CraftItemStack: the same statics as the unversioned one.
package org.bukkit.craftbukkit.v1_20_R4.inventory;

public class CraftItemStack extends org.bukkit.craftbukkit.inventory.CraftItemStack {
}
