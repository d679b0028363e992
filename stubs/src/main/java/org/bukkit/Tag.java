// Stand-in for the Bukkit API's Tag.
package org.bukkit;

public interface Tag<T> {
    boolean isTagged(T item);
}
