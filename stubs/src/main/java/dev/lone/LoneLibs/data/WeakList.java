// Stand-in for LoneLibs' WeakList: a set of objects held weakly, which drop out once collected.
package dev.lone.LoneLibs.data;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class WeakList<T> {
    private final Set<T> items = Collections.newSetFromMap(new WeakHashMap<>());

    public static <T> WeakList<T> create(Class<T> type) {
        return new WeakList<>();
    }

    public boolean contains(T item) {
        return items.contains(item);
    }

    public void add(T item) {
        items.add(item);
    }

    public void remove(T item) {
        items.remove(item);
    }
}
