/*
 * Collects ids in a list whose hash depends on their order, so the same ids in another order
 * usually hash differently.
 */
package app.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Hashes a grid's ingredient ids in their order.
 */
public class OrderedHasher {
    protected final List<Integer> ids = new ArrayList<>();

    public void add(Integer id) {
        ids.add(id);
    }

    /**
     * Inserts at the index and shifts the later ids along.
     */
    public void add(int index, Integer id) {
        ids.add(index, id);
    }

    public int size() {
        return ids.size();
    }

    @Override
    public int hashCode() {
        return ids.hashCode();
    }
}
