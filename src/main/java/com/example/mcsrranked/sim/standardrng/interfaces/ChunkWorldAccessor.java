/*
 * Declares one accessor, ranked$getWorld, that returns a class_1936.
 */
package com.example.mcsrranked.sim.standardrng.interfaces;

import net.minecraft.class_1936;

public interface ChunkWorldAccessor {
    class_1936 ranked$getWorld();
}
