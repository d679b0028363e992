// Stand-in for MythicMobs' AbstractItemStack: its own handle on an item stack.
package io.lumine.mythic.api.adapters;

public interface AbstractItemStack {
}
