// Stand-in for the server's RandomSource.
package net.minecraft.util;

import java.util.Random;

/**
 * Draws from a java.util.Random's longs.
 */
public interface RandomSource {
    long nextLong();

    default int nextInt(int bound) {
        return (int) Math.floorMod(nextLong(), (long) bound);
    }

    static RandomSource create() {
        Random random = new Random();
        return random::nextLong;
    }
}
