// Stand-in for the server's RandomSource.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    long nextLong();

    static RandomSource create() {
        Random random = new Random();
        return random::nextLong;
    }
}
