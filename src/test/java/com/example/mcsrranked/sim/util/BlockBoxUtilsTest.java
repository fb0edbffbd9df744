/*
 * Checks that BlockBoxUtils.merge joins boxes lying within the given gap of each other, including
 * chains of them, and leaves distant ones apart.
 */
package com.example.mcsrranked.sim.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_3341;

import org.junit.jupiter.api.Test;

class BlockBoxUtilsTest {
    /**
     * Prints the six fields in the order the constructor takes them, as the unmerged box's
     * expected string shows.
     */
    private static String describe(class_3341 box) {
        return box.field_14381 + "," + box.field_14380 + "," + box.field_14379 + ".."
                + box.field_14378 + "," + box.field_14377 + "," + box.field_14376;
    }

    @Test
    void mergesBoxesWithinTheGapAndKeepsFarOnes() {
        // With a gap of 4, the second box starts at x 14, 4 past the first's x 10, and joins it
        // into x 0..20. The third starts at 22, 2 past that, and the union grows to
        // 0,0,0..30,12,10. The box at x 100 stays alone.
        List<class_3341> merged = BlockBoxUtils.merge(Arrays.asList(
                new class_3341(0, 0, 0, 10, 10, 10),
                new class_3341(14, 2, 0, 20, 12, 10),   // 4 blocks away from the first: merged
                new class_3341(22, 0, 5, 30, 5, 8),     // near the second once merged: merged too
                new class_3341(100, 0, 0, 110, 10, 10)  // far: kept
        ), 4);
        assertEquals(2, merged.size());
        assertEquals("0,0,0..30,12,10", describe(merged.get(0)));
        assertEquals("100,0,0..110,10,10", describe(merged.get(1)));
    }
}
