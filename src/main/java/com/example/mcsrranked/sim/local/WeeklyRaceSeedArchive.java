/*
 * Builds and caches one map from week id to race seeds. It reads the bundled classpath JSON first
 * and then the overlay file in the config directory, so an overlay entry replaces a bundled one
 * for the same week. Both sources use a "weeks" object keyed by the week id. The map is built
 * lazily under double-checked locking on the volatile byWeek field, and reload clears it and
 * rebuilds it. bundledMaxWeekId covers only bundled weeks, while getMaxWeekId also counts overlay
 * weeks read fresh from disk.
 */
package com.example.mcsrranked.sim.local;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;

/**
 * Weekly race seeds from the bundled assets/mcsrranked/weekly_race_seeds.json,
 * merged with the local overlay file in the config directory.
 */
public final class WeeklyRaceSeedArchive {
    private static final class_2960 ARCHIVE_ID = new class_2960("mcsrranked", "weekly_race_seeds.json");
    /**
     * The same file WeeklyRaceSeedSync writes seeds into.
     */
    private static final Path OVERLAY_FILE = FabricLoader.getInstance().getGameDir()
            .resolve("config").resolve("mcsrranked_sim").resolve("weekly_race_seeds_overlay.json");

    /**
     * Null until the first load and again briefly during reload; volatile so the unlocked fast
     * path sees a fully built map.
     */
    private static volatile Map<Integer, WeeklyRaceSeeds> byWeek;
    private static volatile int bundledMaxWeekId;

    private WeeklyRaceSeedArchive() {}

    public static WeeklyRaceSeeds forWeek(int weekId) {
        // Non-positive ids never reach the map.
        if (weekId <= 0) return null;
        return load().get(weekId);
    }

    public static boolean hasWeek(int weekId) {
        return weekId > 0 && load().containsKey(weekId);
    }

    public static int getMaxWeekId() {
        load();
        // The overlay file is read on each call, so weeks written there since the last reload are
        // already counted here.
        int overlayMax = WeeklyRaceSeedSync.readOverlayMaxWeekId();
        return Math.max(bundledMaxWeekId, overlayMax);
    }

    public static int getBundledMaxWeekId() {
        load();
        return bundledMaxWeekId;
    }

    public static void reload() {
        // Clears and rebuilds under the same lock as load, so a caller that sees null waits for
        // the rebuilt map.
        synchronized (WeeklyRaceSeedArchive.class) {
            byWeek = null;
            load();
        }
    }

    /**
     * Wraps the seed object under a "seed" key so it can go through WeeklyRaceSeeds.fromApi; a
     * null input gives null.
     */
    public static WeeklyRaceSeeds fromSeedJson(JsonObject seedObj) {
        if (seedObj == null) return null;
        JsonObject wrapper = new JsonObject();
        wrapper.add("seed", seedObj);
        return WeeklyRaceSeeds.fromApi(wrapper);
    }

    private static Map<Integer, WeeklyRaceSeeds> load() {
        Map<Integer, WeeklyRaceSeeds> map = byWeek;
        if (map != null) return map;
        synchronized (WeeklyRaceSeedArchive.class) {
            // Second check inside the lock stops two threads that both saw null from building the
            // map twice.
            if (byWeek != null) return byWeek;
            byWeek = buildMergedMap();
            return byWeek;
        }
    }

    private static Map<Integer, WeeklyRaceSeeds> buildMergedMap() {
        Map<Integer, WeeklyRaceSeeds> out = parseBundledArchive();
        // Computed before the overlay merge, so overlay weeks never raise the bundled maximum.
        bundledMaxWeekId = 0;
        for (Integer id : out.keySet()) {
            bundledMaxWeekId = Math.max(bundledMaxWeekId, id.intValue());
        }
        mergeOverlay(out);
        return out;
    }

    private static Map<Integer, WeeklyRaceSeeds> parseBundledArchive() {
        Map<Integer, WeeklyRaceSeeds> out = new HashMap<Integer, WeeklyRaceSeeds>();
        try (InputStream in = WeeklyRaceSeedArchive.class.getClassLoader()
                .getResourceAsStream("assets/" + ARCHIVE_ID.method_12836() + "/" + ARCHIVE_ID.method_12832())) {
            // A missing resource leaves the bundled part empty without reporting an error.
            if (in == null) return out;
            JsonObject root = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            mergeWeeksObject(out, root);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    private static void mergeOverlay(Map<Integer, WeeklyRaceSeeds> out) {
        if (!Files.isRegularFile(OVERLAY_FILE)) return;
        try {
            JsonObject root = new JsonParser().parse(new String(Files.readAllBytes(OVERLAY_FILE), StandardCharsets.UTF_8)).getAsJsonObject();
            mergeWeeksObject(out, root);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void mergeWeeksObject(Map<Integer, WeeklyRaceSeeds> out, JsonObject root) {
        if (!root.has("weeks") || !root.get("weeks").isJsonObject()) return;
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("weeks").entrySet()) {
            try {
                // A non-numeric key throws NumberFormatException, which skips only that week.
                int weekId = Integer.parseInt(e.getKey());
                if (!e.getValue().isJsonObject()) continue;
                WeeklyRaceSeeds seeds = fromSeedJson(e.getValue().getAsJsonObject());
                // put overwrites, which is how the overlay, merged second, wins over bundled
                // entries.
                if (seeds != null) out.put(weekId, seeds);
            } catch (Exception ignored) {
                // skip invalid weeks
            }
        }
    }
}
