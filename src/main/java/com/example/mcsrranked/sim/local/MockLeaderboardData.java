/*
 * Serves leaderboard rows and match-record lists to the simulator. Rows come first from the
 * preloaded season-0 snapshot, then from the ranked API, then from a single demo row. For season 0
 * or below, or the current season, with no country filter, a non-empty API result is replaced by
 * what LeaderboardRankService.warmCacheBlocking returns; filtered or other-season requests return
 * the API rows as fetched. Match records are built from the season-0 API leaderboard with computed
 * values, then trimmed and optionally reduced to one per player.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.api.LeaderboardApiResult;
import com.example.mcsrranked.sim.api.RankedApiClient;
import com.example.mcsrranked.sim.model.LeaderboardPlayer;
import com.example.mcsrranked.sim.model.MatchRecord;
import com.example.mcsrranked.sim.model.SimpleSeasonResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MockLeaderboardData {

    private MockLeaderboardData() {
    }

    /**
     * Every return is a new CopyOnWriteArrayList, so a caller can change it without touching the
     * preloader snapshot or the API result; a null or empty countryCode means no filter.
     */
    public static CopyOnWriteArrayList<LeaderboardPlayer> getLeaderboardPlayers(int season, String countryCode) {
        // Only season 0 or below without a filter can skip the API; a null or empty snapshot falls
        // through to the fetch.
        if (season <= 0 && (countryCode == null || countryCode.isEmpty())) {
            CopyOnWriteArrayList<LeaderboardPlayer> snapshot = RankedDataPreloader.getSeason0Snapshot();
            if (snapshot != null && !snapshot.isEmpty()) return new CopyOnWriteArrayList<>(snapshot);
        }
        LeaderboardApiResult result = RankedApiClient.fetchLeaderboard(season, countryCode);
        if (result != null && !result.players.isEmpty()) {
            // Also true for a season below 0 that differs from the current season, but that case
            // is excluded by the season > 0 test.
            if ((countryCode != null && !countryCode.isEmpty()) || (season > 0 && season != RankedDataPreloader.getCurrentSeason())) {
                return new CopyOnWriteArrayList<>(result.players);
            }
            return new CopyOnWriteArrayList<>(LeaderboardRankService.warmCacheBlocking(season, countryCode));
        }
        // Reached when the API returns null or no players; with a country filter this list may be
        // empty.
        return new CopyOnWriteArrayList<>(buildFallbackLeaderboard(countryCode));
    }

    public static int fetchCurrentSeason() {
        return RankedDataPreloader.getCurrentSeason();
    }

    /**
     * A country filter keeps the single demo row only when the lower-cased code equals the row's
     * getCountry(), so the filter is case-insensitive on the caller's side.
     */
    private static List<LeaderboardPlayer> buildFallbackLeaderboard(String countryCode) {
        List<LeaderboardPlayer> fallback = new java.util.ArrayList<>();
        fallback.add(new LeaderboardPlayer(MockPlayerFactory.createDemoPlayer(), new SimpleSeasonResult(1850, 42, 0)));
        if (countryCode != null && !countryCode.isEmpty()) {
            String cc = countryCode.toLowerCase(java.util.Locale.ROOT);
            fallback = fallback.stream().filter(p -> cc.equals(p.getCountry())).collect(java.util.stream.Collectors.toList());
        }
        return fallback;
    }

    /**
     * Player i (from 0) in API order gives a record with 50000 + i, i + 1 and 400000 + 5000 * i,
     * so the third player yields 50002, 3 and 410000 (6:50.00 through formatTime).
     */
    public static List<MatchRecord> getMatchRecords(boolean bestTimeOnly, boolean showAllTime) {
        LeaderboardApiResult apiResult = RankedApiClient.fetchLeaderboard(0, null);
        java.util.List<MatchRecord> records = new java.util.ArrayList<>();
        if (apiResult != null) {
            int i = 0;
            for (LeaderboardPlayer lb : apiResult.players) {
                records.add(new MatchRecord(50000 + i, i + 1, 400000L + i * 5000L, lb.getBase()));
                // The pre-increment counts the record just added, so at most 40 are taken.
                if (++i >= 40) break;
            }
        }
        // A null or empty API result still leaves one demo record.
        if (records.isEmpty()) {
            records.add(new MatchRecord(50001, 1, 412345L, MockPlayerFactory.createDemoPlayer()));
        }
        // Without showAllTime, only the first 25 are kept; subList is a view backed by the
        // ArrayList.
        if (!showAllTime && records.size() > 25) {
            records = records.subList(0, 25);
        }
        // Keeps the first record per player UUID in list order, using a linear scan per record;
        // the cap of 30 only matters when showAllTime lets up to 40 through.
        if (bestTimeOnly) {
            java.util.List<MatchRecord> filtered = new java.util.ArrayList<>();
            for (MatchRecord r : records) {
                boolean found = filtered.stream().anyMatch(f -> f.getPlayer().getUUID().equals(r.getPlayer().getUUID()));
                if (!found) filtered.add(r);
                if (filtered.size() >= 30) break;
            }
            return filtered;
        }
        return records;
    }

    /**
     * Truncates to minutes, seconds and hundredths: 412345 gives 6:52.34, and minutes are not
     * wrapped, so 3725000 gives 62:05.00.
     */
    public static String formatTime(long millis) {
        long totalSeconds = millis / 1000L;
        long minutes = totalSeconds / 60L;
        long seconds = totalSeconds % 60L;
        long centis = (millis % 1000L) / 10L;
        return String.format("%d:%02d.%02d", minutes, seconds, centis);
    }
}
