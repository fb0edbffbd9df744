/*
 * Getter and setter pairs for three separate long seeds: nether, end and RNG.
 */
package com.example.mcsrranked.sim.world;

/**
 * 种子隔离：分别存取下界、末地与 RNG 种子
 */
public interface SeedSeparateHelper {
    long ss$getNetherSeed();

    void ss$setNetherSeed(long seed);

    long ss$getTheEndSeed();

    void ss$setTheEndSeed(long seed);

    long ss$getRNGSeed();

    void ss$setRNGSeed(long seed);
}
