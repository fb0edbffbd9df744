/*
 * Checks that WorldSpawnPreventState reports a position as contained only when it lies in one of
 * its added boxes, edges included.
 */
package com.example.mcsrranked.sim.standardrng;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2338;
import net.minecraft.class_3341;

import org.junit.jupiter.api.Test;

class WorldSpawnPreventStateTest {
    @Test
    void boxesContainTheirPositionsOnly() {
        WorldSpawnPreventState state = new WorldSpawnPreventState();
        state.addBlockBox(class_3341.method_14666(-11, 34, -11, 11, 78, 11));
        state.addBlockBox(new class_3341(100, 0, 100, 110, 10, 110));
        assertTrue(state.containsBlockPos(new class_2338(0, 64, 0)));
        // (11, 78, -11) sits on the first box's corner and counts as inside, and (105, 5, 110) is
        // on the second box's z edge. x 12 and y 33 are one past the first box's edges, and (50,
        // 5, 50) lies between the two boxes.
        assertTrue(state.containsBlockPos(new class_2338(11, 78, -11)));
        assertTrue(state.containsBlockPos(new class_2338(105, 5, 110)));
        assertFalse(state.containsBlockPos(new class_2338(12, 64, 0)));
        assertFalse(state.containsBlockPos(new class_2338(0, 33, 0)));
        assertFalse(state.containsBlockPos(new class_2338(50, 5, 50)));
    }
}
