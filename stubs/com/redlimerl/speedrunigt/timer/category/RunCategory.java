// Stand-in for SpeedRunIGT's RunCategory: a run category known by its id ("any", "enter_nether"...); toString() is the id.
package com.redlimerl.speedrunigt.timer.category;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RunCategory {
    private static final Map<String, RunCategory> CATEGORIES = new ConcurrentHashMap<>();

    private final String id;

    private RunCategory(String id) {
        this.id = id;
    }

    /** The category with this id (ids are lower case); one instance per id. */
    public static RunCategory getCategory(String id) {
        return CATEGORIES.computeIfAbsent(id.toLowerCase(Locale.ROOT), RunCategory::new);
    }

    @Override
    public String toString() {
        return this.id;
    }
}
