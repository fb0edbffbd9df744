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
        // Works on a copy, so the caller's list is left unchanged. An empty list comes back empty.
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
                        // Written at i before j is removed: since j > i, the removal never shifts
                        // index i.
                        result.set(i, new class_3341(
                                Math.min(a.field_14381, b.field_14381),
                                Math.min(a.field_14380, b.field_14380),
                                Math.min(a.field_14379, b.field_14379),
                                Math.max(a.field_14378, b.field_14378),
                                Math.max(a.field_14377, b.field_14377),
                                Math.max(a.field_14376, b.field_14376)));
                        result.remove(j);
                        merged = true;
                        // The whole scan restarts, because the grown box may now reach boxes
                        // already passed.
                        break search;
                    }
                }
            }
        }
        return result;
    }

    /** The boxes as six coordinates each (min x, y, z, then max x, y, z), as a persistent state saves them. */
    public static long[] toLongArray(List<class_3341> boxes) {
        long[] data = new long[boxes.size() * 6];
        for (int i = 0; i < boxes.size(); i++) {
            class_3341 box = boxes.get(i);
            long[] coords = {box.field_14381, box.field_14380, box.field_14379, box.field_14378, box.field_14377, box.field_14376};
            System.arraycopy(coords, 0, data, i * 6, 6);
        }
        return data;
    }

    /** The boxes that {@link #toLongArray} saved. */
    public static List<class_3341> fromLongArray(long[] data) {
        List<class_3341> boxes = new ArrayList<>();
        // Six longs make one box. A trailing group shorter than six is ignored.
        for (int i = 0; i + 6 <= data.length; i += 6) {
            boxes.add(new class_3341((int) data[i], (int) data[i + 1], (int) data[i + 2], (int) data[i + 3], (int) data[i + 4], (int) data[i + 5]));
        }
        return boxes;
    }

    private static boolean isNear(class_3341 a, class_3341 b, int gap) {
        // Example with gap 1 on x: 0..4 and 5..9 merge into 0..9, but 0..4 and 6..9 do not, as 6 >
        // 4 + 1.
        return a.field_14381 <= b.field_14378 + gap && b.field_14381 <= a.field_14378 + gap
                && a.field_14380 <= b.field_14377 + gap && b.field_14380 <= a.field_14377 + gap
                && a.field_14379 <= b.field_14376 + gap && b.field_14379 <= a.field_14376 + gap;
    }
}
