// Stand-in for Mojang's DataFixerUpper Pair: two values.
package com.mojang.datafixers.util;

/**
 * There is no equals or hashCode in this stub, so pairs compare by identity, unlike
 * DataFixerUpper's Pair, which compares both values.
 */
public class Pair<F, S> {
    private final F first;
    private final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
