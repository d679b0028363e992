package app.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hashes a grid's ingredient ids whatever their order.
 */
public class UnorderedHasher extends OrderedHasher {
    @Override
    public int hashCode() {
        // Sorting a copy makes [2, 1] and [1, 2] hash alike and leaves ids untouched.
        List<Integer> sorted = new ArrayList<>(ids);
        Collections.sort(sorted);
        return sorted.hashCode();
    }
}
