/*
 * Starts a weekly race and exposes the state of the client's current race. Race info is resolved
 * from the given value, then the loaded week, then a fallback week. The stored leaderboard is
 * applied, and authoritative seeds replace any that differ before a new WeeklyRace becomes the
 * current race. The query methods return false or 0 when no race is set, and the event methods do
 * nothing in that case.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.model.race.WeeklyRace;

public final class WeeklyRaceRuntime {
    private WeeklyRaceRuntime() {}

    public static void begin(int weekId, MockWeeklyRaceData.RaceInfo raceInfo, MockWeeklyRaceData.Record selectedGhost) {
        beginInternal(weekId, raceInfo, selectedGhost, false);
    }

    /**
     * Creates a race at world load; authoritative seeds are only looked up
     * when the race info carries no seeds.
     */
    public static void beginForWorldStart(int weekId, MockWeeklyRaceData.RaceInfo raceInfo, MockWeeklyRaceData.Record selectedGhost) {
        beginInternal(weekId, raceInfo, selectedGhost, true);
    }

    private static void beginInternal(int weekId, MockWeeklyRaceData.RaceInfo raceInfo, MockWeeklyRaceData.Record selectedGhost, boolean skipLiveSeedRefresh) {
        MockWeeklyRaceData.RaceInfo info = raceInfo;
        if (info == null) info = MockWeeklyRaceData.load(weekId);
        if (info == null) {
            // A non-positive week id means "latest": with a max race id of 12 and a cached current
            // week of 14, week 14 is used.
            int fallbackId = weekId <= 0 ? Math.max(MockWeeklyRaceData.getMaxRaceId(), WeeklyRaceCache.getCurrentWeekId()) : weekId;
            // If neither source knows a week, the last synced week is used, or week 1 when no sync
            // has happened yet.
            if (fallbackId <= 0) fallbackId = Math.max(1, WeeklyRaceSeedSync.getLastSyncedCurrentWeek());
            info = MockWeeklyRaceData.loadFallback(fallbackId);
        }
        if (info != null) {
            info = WeeklyRaceLeaderboardStore.applyToRaceInfo(info);

            if (!skipLiveSeedRefresh || info.seeds == null) {
                // The cache is consulted first and the bundled or overlay archive second.
                WeeklyRaceSeeds authoritative = WeeklyRaceCache.resolveAuthoritativeSeeds(info.id);
                if (authoritative == null) authoritative = WeeklyRaceSeedArchive.forWeek(info.id);
                // Only the seeds are swapped; the leaderboard and user row are kept, and equal
                // seeds leave the info object unchanged.
                if (authoritative != null && (info.seeds == null || !WeeklyRaceCache.seedsEqual(info.seeds, authoritative))) {
                    info = new MockWeeklyRaceData.RaceInfo(info.id, info.endDate, info.leaderboard, info.user, authoritative);
                }
            }
        }
        WeeklyRace race = new WeeklyRace(info.id, info);
        // The selected ghost may be null, as it is for the two-argument begin overload.
        race.setSelectedGhost(selectedGhost);
        MCSRRankedSimulatorClient.setCurrentRace(race);
    }

    public static void begin(int weekId, boolean practice) { begin(weekId, MockWeeklyRaceData.load(weekId), null); }
    public static void begin(int weekId, boolean practice, MockWeeklyRaceData.RaceInfo raceInfo, MockWeeklyRaceData.Record selectedGhost) {
        begin(weekId, raceInfo, selectedGhost);
    }

    /**
     * Each getter reads the current race through its Optional and returns the default when no race
     * is set.
     */
    public static boolean isActive() { return MCSRRankedSimulatorClient.getCurrentRace().map(WeeklyRace::isActive).orElse(false); }
    public static boolean isRunning() { return MCSRRankedSimulatorClient.getCurrentRace().map(WeeklyRace::isRunning).orElse(false); }
    public static boolean isPlaying() { return MCSRRankedSimulatorClient.getCurrentRace().map(WeeklyRace::isPlaying).orElse(false); }
    public static boolean isPractice() { return MCSRRankedSimulatorClient.getCurrentRace().map(WeeklyRace::isPractice).orElse(false); }
    public static int getWeekId() { return MCSRRankedSimulatorClient.getCurrentRace().map(WeeklyRace::getWeekId).orElse(0); }

    public static void onComplete() { MCSRRankedSimulatorClient.getCurrentRace().ifPresent(WeeklyRace::onComplete); }
    /**
     * Forwards to the race's world-left handling.
     */
    public static void finishIfActive() { MCSRRankedSimulatorClient.getCurrentRace().ifPresent(WeeklyRace::onWorldLeft); }
}
