/*
 * Supplies ELO-chart match lists and history pages for a profile, taken either from the MCSR
 * Ranked API or from a profile's already-loaded simulated matches. fetchOfficialChartData resolves
 * the user's UUID, requests one ranked-only page, and parses at most the first twenty entries. It
 * hands them to orderChartMatches, which keeps ranked matches carrying an ELO rate for that UUID
 * and sorts them oldest first. buildChartMatches applies the same filter to local matches, sorts
 * them by date and keeps only the newest CHART_MATCH_LIMIT. Both paths therefore return lists in
 * date order, so a curve can be drawn from left to right.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.api.RankedApiClient;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.SimEloChange;
import com.example.mcsrranked.sim.model.SimMatchData;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * 封装 MCSR Ranked API：玩家 UUID、比赛分页与官方图表数据。
 * 图表统一取最近 20 条排位，按时间正序供 ELO 曲线绘制。
 */
public final class ProfileApiService {

    /** 图表区最多绘制的排位场次。 */
    public static final int CHART_MATCH_LIMIT = 20;
    /** 图表最多解析的场次数，也是分页请求的单页场次数。 */
    private static final int CHART_FETCH_PAGE_SIZE = 20;

    /**
     * Pairs the resolved UUID with its chart matches; when the UUID cannot be resolved it is null
     * and the list is empty rather than null.
     */
    public static final class ChartData {
        public final UUID playerUuid;
        public final List<SimMatchData> matches;

        public ChartData(UUID playerUuid, List<SimMatchData> matches) {
            this.playerUuid = playerUuid;
            this.matches = matches;
        }
    }

    private ProfileApiService() {
    }

    /**
     * Turns a profile query into the id used in API paths. It returns null for local-player
     * queries and for null or empty input; otherwise it returns the query with hyphens removed, so
     * a dashed UUID becomes its 32-character form.
     */
    public static String resolveApiUserId(String query) {
        if (ProfileLoader.isLocalPlayerQuery(query)) {
            return null;
        }
        if (query == null || query.isEmpty()) {
            return null;
        }
        return query.replace("-", "");
    }

    public static ChartData fetchOfficialChartData(String apiUserId) {
        UUID playerUuid = RankedApiClient.fetchUserUuid(apiUserId);
        // If the lookup fails for this one literal id, DemoAccount's UUID is used instead, so the
        // chart still has a player to filter by.
        if (playerUuid == null && "edcr".equals(apiUserId)) {
            playerUuid = DemoAccount.API_PROFILE_UUID;
        }
        // Without a UUID no ELO change could be matched to the player, so an empty list is
        // returned instead of making the request.
        if (playerUuid == null) {
            return new ChartData(null, new ArrayList<>());
        }

        // filter=2（仅排位）取最新一页，返回顺序为最新在前
        JsonElement matchesJson = RankedApiClient.get(
                "users/" + apiUserId + "/matches?filter=2&count=100"
        );
        List<SimMatchData> newestFirst = new ArrayList<>();
        if (matchesJson != null && matchesJson.isJsonArray()) {
            int parsed = 0;
            for (JsonElement el : matchesJson.getAsJsonArray()) {
                // The counter advances for every array element, including ones that parse to null,
                // so only the first 20 entries are examined even though up to 100 are requested;
                // with 30 returned, entries 21 to 30 are never parsed.
                if (parsed++ >= CHART_FETCH_PAGE_SIZE) {
                    break;
                }
                SimMatchData match = RankedApiClient.parseMatchPublic(el.getAsJsonObject());
                if (match != null) {
                    newestFirst.add(match);
                }
            }
        }
        // Entries arrive newest first; orderChartMatches filters them and re-sorts them into date
        // order.
        return new ChartData(playerUuid, orderChartMatches(playerUuid, newestFirst));
    }

    /**
     * Fetch one page of match history for paging.
     */
    public static List<SimMatchData> fetchMatchPage(
            String apiUserId,
            int typeFilter,
            String sortName,
            Integer beforeMatchId
    ) {
        // The page size is shared with the chart fetch, so each page asks for 20 matches; the
        // filter, sort name and beforeMatchId are forwarded unchanged to RankedApiClient.
        return RankedApiClient.fetchUserMatchesPaged(
                apiUserId,
                typeFilter,
                sortName,
                beforeMatchId,
                CHART_FETCH_PAGE_SIZE
        );
    }

    /**
     * 从已加载的模拟比赛列表构建图表数据（本地/模拟档案）。
     */
    public static List<SimMatchData> buildChartMatches(MockStatisticPlayer profile) {
        // A null profile yields a fresh empty list, so callers can still render an empty chart.
        if (profile == null) {
            return new ArrayList<>();
        }
        java.util.UUID uuid = profile.getBase().getUUID();
        List<SimMatchData> ranked = new ArrayList<>();
        for (SimMatchData m : profile.getSimMatches()) {
            if (m.getType() != MatchType.RANKED) {
                continue;
            }
            // Matches where this player has no ELO change, or no rate in it, are dropped because
            // they cannot give a point on the curve.
            SimEloChange change = m.getEloChangeByUuid(uuid);
            if (change == null || change.getEloRate() == null) {
                continue;
            }
            ranked.add(m);
        }
        ranked.sort(Comparator.comparing(SimMatchData::getDate));
        // After sorting oldest first, the newest matches are the tail: with 25 matches, indices 5
        // through 24 are copied into a new list instead of returning a view backed by the full
        // list.
        if (ranked.size() > CHART_MATCH_LIMIT) {
            return new ArrayList<>(ranked.subList(ranked.size() - CHART_MATCH_LIMIT, ranked.size()));
        }
        return ranked;
    }

    /**
     * newestFirst 已按筛选取最近 CHART_MATCH_LIMIT 场，这里只过滤无效场次并补齐时间正序。
     */
    private static List<SimMatchData> orderChartMatches(UUID uuid, List<SimMatchData> newestFirst) {
        // No count cap is applied here; the limit comes from the caller's parse loop.
        List<SimMatchData> filtered = new ArrayList<>();
        for (SimMatchData m : newestFirst) {
            if (m.getType() != MatchType.RANKED) {
                continue;
            }
            SimEloChange change = m.getEloChangeByUuid(uuid);
            if (change == null || change.getEloRate() == null) {
                continue;
            }
            filtered.add(m);
        }
        filtered.sort(Comparator.comparing(SimMatchData::getDate));
        return filtered;
    }

    /** @deprecated 使用 {@link #buildChartMatches(MockStatisticPlayer)} */
    @Deprecated
    public static List<SimMatchData> buildMockChartMatches(MockStatisticPlayer profile) {
        return buildChartMatches(profile);
    }

}
