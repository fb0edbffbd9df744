/*
 * Brings weekly race data up to date from the API and keeps the seed overlay file that
 * WeeklyRaceSeedArchive merges over its bundled seeds. An AtomicBoolean allows only one background
 * sync at a time. The sync fetches the current week for the local viewer, has WeeklyRaceCache
 * catch up to that week, then reloads the archive and records the week. Completion callbacks are
 * run through the client's execute method when a client instance exists. Overlay writes read the
 * whole file, add or replace one week and write everything back.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.api.RankedApiClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

/**
 * Syncs the current weekly race from the API (for the viewer UUID) and
 * maintains the local weekly race seed overlay file.
 */
public final class WeeklyRaceSeedSync {
    private static final Path OVERLAY_FILE = FabricLoader.getInstance().getGameDir()
            .resolve("config").resolve("mcsrranked_sim").resolve("weekly_race_seeds_overlay.json");

    /**
     * Set by compareAndSet before the background task is submitted and cleared in its finally
     * block.
     */
    private static final AtomicBoolean SYNCING = new AtomicBoolean(false);
    /**
     * Stays 0 until a sync fetches a valid current week; WeeklyRaceRuntime uses it as a fallback
     * week id.
     */
    private static volatile int lastSyncedCurrentWeek;

    private WeeklyRaceSeedSync() {}

    public static boolean isSyncing() {
        return SYNCING.get();
    }

    public static int getLastSyncedCurrentWeek() {
        return lastSyncedCurrentWeek;
    }

    /** Run background sync; invoke callback on the client thread when finished. */
    public static void ensureUpToDateAsync(Runnable onComplete) {
        // A caller arriving while a sync runs gets its callback at once, without waiting for that
        // sync's results.
        if (!SYNCING.compareAndSet(false, true)) {
            if (onComplete != null) runOnClientThread(onComplete);
            return;
        }
        MCSRRankedSimulatorClient.THREAD_EXECUTOR.submit(() -> {
            try {
                ensureUpToDateBlocking();
            } finally {
                SYNCING.set(false);
                if (onComplete != null) runOnClientThread(onComplete);
            }
        });
    }

    /**
     * Fetches the current week from the API, runs the cache catch-up up to that
     * week, then reloads the seed archive and records the synced week.
     */
    public static void ensureUpToDateBlocking() {
        // Captured before anything is fetched so the catch-up can compare against the earlier
        // state.
        int lastCatchUpBefore = WeeklyRaceCache.captureLastCatchUpWeek();
        String viewer = viewerUuid();

        RankedApiClient.clearWeeklyRaceCache();

        // Week id 0 asks for the current week; a null or non-positive result ends the sync without
        // reloading the archive or updating lastSyncedCurrentWeek.
        MockWeeklyRaceData.RaceInfo current = RankedApiClient.fetchWeeklyRace(0, viewer);
        if (current == null || current.id <= 0) return;

        int liveWeekId = current.id;
        WeeklyRaceCache.ensureCatchUpThroughCurrentWeek(liveWeekId, viewer, current, lastCatchUpBefore);
        WeeklyRaceCache.onLiveWeekDiscovered(current);

        // Rebuilds the seed map so overlay changes made since it was last built take effect.
        WeeklyRaceSeedArchive.reload();
        lastSyncedCurrentWeek = liveWeekId;
    }

    public static void storeSeedForWeek(int weekId, JsonObject seed) {
        storeSeedInOverlay(weekId, seed);
    }

    private static void storeSeedInOverlay(int weekId, JsonObject seed) {
        if (weekId <= 0 || seed == null) return;
        try {
            JsonObject root = readOverlayRoot();
            // Existing weeks are kept, and writing the same week again replaces its seed.
            JsonObject weeks = root.has("weeks") && root.get("weeks").isJsonObject()
                    ? root.getAsJsonObject("weeks") : new JsonObject();
            weeks.add(String.valueOf(weekId), seed);
            root.add("weeks", weeks);
            // The version and timestamp are rewritten on each store; the archive reads only the
            // "weeks" object.
            root.addProperty("version", 1);
            root.addProperty("updated", System.currentTimeMillis());
            Files.createDirectories(OVERLAY_FILE.getParent());
            Files.write(OVERLAY_FILE, root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or unparsable file yields an empty skeleton, so the next store replaces an
     * unparsable file with one holding only the new week.
     */
    private static JsonObject readOverlayRoot() {
        if (!Files.isRegularFile(OVERLAY_FILE)) {
            JsonObject root = new JsonObject();
            root.add("weeks", new JsonObject());
            return root;
        }
        try {
            return new JsonParser().parse(new String(Files.readAllBytes(OVERLAY_FILE), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            JsonObject root = new JsonObject();
            root.add("weeks", new JsonObject());
            return root;
        }
    }

    /**
     * Non-numeric keys are ignored, and 0 is returned when there are none: keys "12", "abc" and
     * "15" give 15.
     */
    static int readOverlayMaxWeekId() {
        JsonObject root = readOverlayRoot();
        if (!root.has("weeks") || !root.get("weeks").isJsonObject()) return 0;
        int max = 0;
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("weeks").entrySet()) {
            try {
                max = Math.max(max, Integer.parseInt(e.getKey()));
            } catch (NumberFormatException ignored) {
            }
        }
        return max;
    }

    private static String viewerUuid() {
        if (MCSRRankedSimulatorClient.LOCAL_PLAYER == null) return null;
        // Null when no local player exists; otherwise the UUID without dashes.
        return MCSRRankedSimulatorClient.LOCAL_PLAYER.getUUID().toString().replace("-", "");
    }

    private static void runOnClientThread(Runnable r) {
        class_310 client = class_310.method_1551();
        // Without a client instance, the callback runs on the calling thread.
        if (client != null) client.execute(r);
        else r.run();
    }
}
