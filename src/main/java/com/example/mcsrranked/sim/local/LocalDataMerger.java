/*
 * Inserts the local player's simulated results into fetched weekly race and leaderboard data. Each
 * merge drops any row with the local player's UUID, adds a fresh local row, sorts the rows,
 * renumbers ranks from 1 and returns a new list. The input is returned unchanged when it is null
 * or there is no local player; the weekly race input is also returned unchanged when no positive
 * local time exists.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.model.LeaderboardPlayer;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.SimpleSeasonResult;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 将模拟器本地数据合并到 API 排行榜/周赛结果中。
 */
public final class LocalDataMerger {

    private LocalDataMerger() {
    }

    public static MockWeeklyRaceData.RaceInfo mergeWeeklyRace(MockWeeklyRaceData.RaceInfo api) {
        if (api == null || MCSRRankedSimulatorClient.LOCAL_PLAYER == null) return api;
        int timeMs = LocalSimulationData.getWeeklyRaceTimeMs(api.id);
        // A time stored for this race id is preferred, and the general weekly race time is the
        // fallback.
        if (timeMs <= 0) timeMs = LocalSimulationData.getWeeklyRaceTimeMs();
        if (timeMs <= 0) return api;

        OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        List<MockWeeklyRaceData.Record> records = new ArrayList<>(api.leaderboard);
        records.removeIf(r -> r.player.getUUID().equals(local.getUUID()));
        // The rank of 0 is overwritten by the renumbering below.
        records.add(new MockWeeklyRaceData.Record(0, local, timeMs, true));
        // The rows are sorted by ascending time, so faster runs rank higher; with times 250000 and
        // 300000, a local 280000 gets rank 2.
        records.sort(Comparator.comparingInt(r -> r.timeMs));
        for (int i = 0; i < records.size(); i++) {
            MockWeeklyRaceData.Record r = records.get(i);
            records.set(i, new MockWeeklyRaceData.Record(i + 1, r.player, r.timeMs, r.replayExist));
        }
        MockWeeklyRaceData.Record user = null;
        // The user record is chosen by isMe rather than by UUID, and it stays null if no row
        // reports isMe.
        for (MockWeeklyRaceData.Record r : records) {
            if (r.player.isMe()) {
                user = r;
                break;
            }
        }
        return new MockWeeklyRaceData.RaceInfo(api.id, api.endDate, records, user, api.seeds);
    }

    public static List<LeaderboardPlayer> mergeLeaderboard(List<LeaderboardPlayer> apiRows) {
        if (apiRows == null || MCSRRankedSimulatorClient.LOCAL_PLAYER == null) return apiRows;

        OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        List<LeaderboardPlayer> rows = new ArrayList<>();
        for (LeaderboardPlayer p : apiRows) {
            if (!p.getBase().getUUID().equals(local.getUUID())) {
                rows.add(p);
            }
        }
        int elo = LocalSimulationData.getElo();
        // The local row takes its Elo from LocalSimulationData, with rank and phase points set to
        // 0; its rank is reassigned below.
        rows.add(new LeaderboardPlayer(local, new SimpleSeasonResult(elo, 0, 0)));

        // Elo descending; every row gets a rank here, with no limit applied.
        rows.sort((a, b) -> Integer.compare(b.getSeasonResult().getEloRate(), a.getSeasonResult().getEloRate()));
        for (int i = 0; i < rows.size(); i++) {
            LeaderboardPlayer p = rows.get(i);
            SimpleSeasonResult sr = p.getSeasonResult();
            rows.set(i, new LeaderboardPlayer(p.getBase(),
                    new SimpleSeasonResult(sr.getEloRate(), i + 1, sr.getPhasePoint())));
        }
        return rows;
    }
}
