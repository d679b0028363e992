// Stand-in for CraftBukkit 1.20.6's relocated CraftChatMessage: the same statics as the unversioned one.
package org.bukkit.craftbukkit.v1_20_R4.util;

public class CraftChatMessage extends org.bukkit.craftbukkit.util.CraftChatMessage {
}
