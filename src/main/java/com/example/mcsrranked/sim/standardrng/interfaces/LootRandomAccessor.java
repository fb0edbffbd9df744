package com.example.mcsrranked.sim.standardrng.interfaces;

import net.minecraft.class_2919;

/**
 * Declares one accessor returning a class_2919 for given chunk start coordinates.
 */
public interface LootRandomAccessor {

    class_2919 ranked$getLootRandom(int chunkStartX, int chunkStartZ);

}
