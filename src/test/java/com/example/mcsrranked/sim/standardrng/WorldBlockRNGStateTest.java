/*
 * Checks that WorldBlockRNGState keeps a separate counter for each type and block position,
 * starting at 0 and going up by one with each call.
 */
package com.example.mcsrranked.sim.standardrng;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

class WorldBlockRNGStateTest {
    @Test
    void countsEachTypeAndPositionApart() {
        WorldBlockRNGState state = new WorldBlockRNGState();
        class_2338 pos = new class_2338(10, 64, -3);
        assertEquals(0, state.getAndIncreaseIndex(WorldBlockRNGState.Type.BREAK_DROP, pos));
        // A new class_2338 with the same coordinates continues the same count, so positions are
        // matched by value. One block higher, or the EXPLODE type, starts again at 0.
        assertEquals(1, state.getAndIncreaseIndex(WorldBlockRNGState.Type.BREAK_DROP, new class_2338(10, 64, -3)));
        assertEquals(0, state.getAndIncreaseIndex(WorldBlockRNGState.Type.BREAK_DROP, new class_2338(10, 65, -3)));
        assertEquals(0, state.getAndIncreaseIndex(WorldBlockRNGState.Type.EXPLODE, pos));
        assertEquals(2, state.getAndIncreaseIndex(WorldBlockRNGState.Type.BREAK_DROP, pos));
    }
}
