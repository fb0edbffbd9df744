package com.example.mcsrranked.sim.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3341;

public final class BlockBoxUtils {
    private BlockBoxUtils() {
    }

    /**
     * Merges boxes that overlap or lie at most {@code gap} blocks apart on every axis into the box enclosing them,
     * until no two of the result are that close.
     */
    public static List<class_3341> merge(List<class_3341> boxes, int gap) {
        List<class_3341> result = new ArrayList<>(boxes);
        boolean merged = true;
        while (merged) {
            merged = false;
            search:
            for (int i = 0; i < result.size(); i++) {
                for (int j = i + 1; j < result.size(); j++) {
                    class_3341 a = result.get(i);
                    class_3341 b = result.get(j);
                    if (isNear(a, b, gap)) {
                        result.set(i, new class_3341(
                                Math.min(a.field_14381, b.field_14381),
                                Math.min(a.field_14380, b.field_14380),
                                Math.min(a.field_14379, b.field_14379),
                                Math.max(a.field_14378, b.field_14378),
                                Math.max(a.field_14377, b.field_14377),
                                Math.max(a.field_14376, b.field_14376)));
                        result.remove(j);
                        merged = true;
                        break search;
                    }
                }
            }
        }
        return result;
    }

    private static boolean isNear(class_3341 a, class_3341 b, int gap) {
        return a.field_14381 <= b.field_14378 + gap && b.field_14381 <= a.field_14378 + gap
                && a.field_14380 <= b.field_14377 + gap && b.field_14380 <= a.field_14377 + gap
                && a.field_14379 <= b.field_14376 + gap && b.field_14379 <= a.field_14376 + gap;
    }
}
