/*
 * Reimplements the 48-bit linear congruential generator of java.util.Random on a public
 * AtomicLong, so callers can read or overwrite the exact generator state; the inherited nextInt,
 * nextLong and similar methods all draw from next, which advances that state.
 */
package com.example.mcsrranked.sim.standardrng;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public class AccessibleRandom extends Random {
    private static final long multiplier = 0x5DEECE66DL;
    private static final long addend = 0xBL;
    private static final long mask = (1L << 48) - 1;

    public final AtomicLong seed;

    public AccessibleRandom() {
        this.seed = new AtomicLong(new Random().nextLong());
    }

    @Override
    protected int next(int bits) {
        AtomicLong seed = this.seed;
        long oldSeed;
        long nextSeed;
        do {
            oldSeed = seed.get();
            nextSeed = (oldSeed * multiplier + addend) & mask;
        } while (!seed.compareAndSet(oldSeed, nextSeed));
        return (int) (nextSeed >>> (48 - bits));
    }

    public long getSeed() {
        return this.seed.get();
    }

    /**
     * Applies the XOR-and-mask that Random.setSeed uses, turning a user seed into the raw state
     * that seed expects.
     */
    public static long initialScramble(long seed) {
        return (seed ^ multiplier) & mask;
    }
}
