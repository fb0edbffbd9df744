/*
 * Builds weekly race leaderboards for the simulator. load reads a cached week; loadFallback builds
 * a 25-racer board, inserts the local player by time, and takes seeds and an end date from the
 * ranked API when it answers. Both paths raise the shared maxRaceId, and getMaxRaceId combines it
 * with the cache's current week id.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.api.RankedApiClient;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.PlayerTier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class MockWeeklyRaceData {
    private MockWeeklyRaceData() {}

    /**
     * Highest race id seen through load, loadFallback or setMaxRaceId. It starts at 0 and only
     * grows.
     */
    private static int maxRaceId = 0;

    public static int getMaxRaceId() {
        // Reports whichever is larger: the highest id seen locally or the current week id known to
        // the cache.
        return Math.max(maxRaceId, WeeklyRaceCache.getCurrentWeekId());
    }

    public static void setMaxRaceId(int id) {
        maxRaceId = Math.max(maxRaceId, id);
    }

    /** 从周赛缓存读取（不生成不存在的周）。 */
    public static RaceInfo load(int raceId) {
        RaceInfo info = WeeklyRaceCache.load(raceId);
        // A null result means the week is not cached, and maxRaceId is left unchanged.
        if (info != null) {
            maxRaceId = Math.max(maxRaceId, info.id);
        }
        return info;
    }

    /** 生成占位排行榜；种子依次取自 API、缓存和归档。 */
    public static RaceInfo loadFallback(int raceId) {
        // A positive raceId is used as given. Otherwise the newest week known to the cache or the
        // seed sync is chosen.
        int targetId = raceId > 0 ? raceId : Math.max(
                WeeklyRaceCache.getCurrentWeekId(),
                WeeklyRaceSeedSync.getLastSyncedCurrentWeek());
        // When nothing is known anywhere, for example raceId 0, both sources at 0 and maxRaceId at
        // 0, the board is built for week 1.
        if (targetId <= 0) {
            targetId = Math.max(maxRaceId, 1);
        }
        maxRaceId = Math.max(maxRaceId, targetId);
        OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        if (local == null) {
            local = MockPlayerFactory.createLocalPlayer();
        }

        List<Record> board = new ArrayList<Record>();
        for (int i = 1; i <= 25; i++) {
            // Name-based UUIDs make each racer's id depend only on the week and the slot, so
            // rebuilding the same week yields the same players.
            UUID uuid = UUID.nameUUIDFromBytes(("race-" + targetId + "-" + i).getBytes());
            OnlinePlayer p = new OnlinePlayer(
                    uuid,
                    "Racer" + i,
                    2200 - i * 8,
                    local.getCountry(),
                    PlayerTier.DIAMOND_1,
                    false,
                    false,
                    local.getStatus()
            );
            // Slot 1 gets 300000 + 3800 + 217 = 304017 ms and slot 25 gets 395000 ms. Each step of
            // 3800 outweighs the modulo term's drop of at most 868, so sorting keeps slot order;
            // even slots have replays.
            board.add(new Record(0, p, (300_000 + i * 3800 + (i % 5) * 217), (i % 2 == 0)));
        }
        board.sort(Comparator.comparingInt(r -> r.timeMs));
        for (int i = 0; i < board.size(); i++) {
            Record old = board.get(i);
            board.set(i, new Record(i + 1, old.player, old.timeMs, old.replayExist));
        }

        // The local run at 372345 ms lands between Racer18 (369051 ms) and Racer19 (373068 ms), so
        // after re-ranking it holds rank 19 of 26.
        Record user = new Record(0, local, 372_345, true);
        board.add(user);
        board.sort(Comparator.comparingInt(r -> r.timeMs));
        for (int i = 0; i < board.size(); i++) {
            Record old = board.get(i);
            board.set(i, new Record(i + 1, old.player, old.timeMs, old.replayExist));
        }

        Record mergedUser = null;
        for (Record r : board) {
            // mergedUser stays null if no record's player reports isMe.
            if (r.player.isMe()) {
                mergedUser = r;
                break;
            }
        }

        Date end = new Date(System.currentTimeMillis() + 3L * 24L * 60L * 60L * 1000L);

        WeeklyRaceSeeds seeds = null;
        RaceInfo apiRace = targetId == WeeklyRaceCache.getCurrentWeekId()
                ? RankedApiClient.fetchLiveWeeklyRace(null)
                : RankedApiClient.fetchWeeklyRace(targetId, null);
        if (apiRace != null) {
            seeds = apiRace.seeds;
        }
        // Seeds fall back from the API response to the cache's authoritative seeds and then to the
        // archive. Any of these stages may still return null.
        if (seeds == null) {
            seeds = WeeklyRaceCache.resolveAuthoritativeSeeds(targetId);
        }
        if (seeds == null) {
            seeds = WeeklyRaceSeedArchive.forWeek(targetId);
        }

        // Without an API end date, the race ends three days from now.
        Date endDate = apiRace != null && apiRace.endDate != null ? apiRace.endDate : end;
        return new RaceInfo(targetId, endDate, board, mergedUser, seeds);
    }

    public static final class Record {
        public final int rank;
        public final OnlinePlayer player;
        public final int timeMs;
        public final boolean replayExist;

        public Record(int rank, OnlinePlayer player, int timeMs, boolean replayExist) {
            this.rank = rank;
            this.player = player;
            this.timeMs = timeMs;
            this.replayExist = replayExist;
        }
    }

    public static final class RaceInfo {
        public final int id;
        public final Date endDate;
        public final List<Record> leaderboard;
        public final Record user;
        public final WeeklyRaceSeeds seeds;

        public RaceInfo(int id, Date endDate, List<Record> leaderboard, Record user) {
            this(id, endDate, leaderboard, user, null);
        }

        public RaceInfo(int id, Date endDate, List<Record> leaderboard, Record user, WeeklyRaceSeeds seeds) {
            this.id = id;
            this.endDate = endDate;
            this.leaderboard = leaderboard;
            this.user = user;
            this.seeds = seeds;
        }
    }
}
