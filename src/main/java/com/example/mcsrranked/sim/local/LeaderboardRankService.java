/*
 * Builds and caches a leaderboard that merges fetched API rows with the local player's simulated
 * Elo, sorts it by Elo descending and cuts it to TOP_RANK_LIMIT entries. Rank lookups are answered
 * from this cache. The blocking fetch runs only off the render thread. On the render thread,
 * lookups use whatever is cached, and a miss starts RankedDataPreloader.preloadAsync instead.
 * Player ranks come first from a rank recorded on the player, then from the cached row for that
 * player, then from a count of cached rows with higher Elo.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.api.LeaderboardApiResult;
import com.example.mcsrranked.sim.api.RankedApiClient;
import com.example.mcsrranked.sim.model.LeaderboardPlayer;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.SimpleSeasonResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.class_310;

/**
 * 本地模式排名：API 排行榜与本地数据合并后按 Elo 降序重新排名。
 * <p>切换赛季后会先 {@link #invalidate()} 再 {@link #warmCacheBlocking(int, String)}，
 * 缓存只保留前 {@link #TOP_RANK_LIMIT} 名。
 */
public final class LeaderboardRankService {

    /** 排行榜保留的最大名次 */
    public static final int TOP_RANK_LIMIT = 150;

    // 缓存合并后的排行榜数据
    private static final AtomicReference<List<LeaderboardPlayer>> CACHED = new AtomicReference<>();

    private LeaderboardRankService() {}

    public static void invalidate() {
        // Clears the cache and the preloader's warm state together, so the next read off the
        // render thread fetches again.
        CACHED.set(null);
        RankedDataPreloader.clearWarmState();
    }

    /**
     * 返回合并后的排行榜；渲染线程上缓存未就绪时异步预加载并返回空列表。
     */
    public static List<LeaderboardPlayer> getMergedLeaderboard(int season, String query) {
        List<LeaderboardPlayer> fromCache = CACHED.get();
        // A cached list is returned for any season and query; the arguments only take effect after
        // invalidate.
        if (fromCache != null) {
            return fromCache;
        }
        if (isRenderThread()) {
            RankedDataPreloader.preloadAsync();
            return Collections.emptyList();
        }
        return warmCacheBlocking(season, query);
    }

    public static boolean isCacheReady() {
        List<LeaderboardPlayer> cached = CACHED.get();
        // An empty cached list counts as not ready, although getMergedLeaderboard still returns it
        // without fetching again.
        return cached != null && !cached.isEmpty();
    }

    /**
     * 根据 Elo 在已合并排行榜中查找对应名次（仅 ≤ {@link #TOP_RANK_LIMIT} 返回正整数）。
     * <p>Elo ≤ 0 或名次超出上限返回 0；缓存未热返回 -1（等待刷新）。
     */
    public static int resolveRankFromCache(int localElo) {
        if (localElo <= 0) return 0;
        List<LeaderboardPlayer> board = CACHED.get();
        if (board == null || board.isEmpty()) return -1;
        // The rank is one plus the number of cached rows with strictly higher Elo, so ties share
        // the better rank; with Elos 2000, 1800 and 1500, a local 1800 gives 2 and a local 1000
        // gives 4.
        int rank = 1;
        for (LeaderboardPlayer p : board) {
            if (p.getSeasonResult().getEloRate() <= localElo) {
                break;
            }
            rank++;
        }
        // The cache holds at most 150 rows, so the loop reaches at most 151, and any rank past the
        // limit becomes 0.
        return rank <= TOP_RANK_LIMIT ? rank : 0;
    }

    /**
     * 解析玩家名次。
     * <p>优先使用 {@link OnlinePlayer#getEloRank()}，再查缓存中该玩家的名次，
     * 最后按 Elo 在缓存中回退查找。
     */
    public static int resolveRankForPlayer(OnlinePlayer player) {
        if (player == null || player.getElo() <= 0) return 0;
        int recorded = OnlinePlayer.normalizeEloRank(player.getEloRank());
        if (recorded > 0) return recorded;
        List<LeaderboardPlayer> board = CACHED.get();
        if (board != null && !board.isEmpty()) {
            for (LeaderboardPlayer p : board) {
                if (p.getBase().getUUID().equals(player.getUUID())) {
                    Integer r = p.getSeasonResult().getEloRank();
                    if (r != null && r > 0) return OnlinePlayer.normalizeEloRank(r);
                    // The loop stops at the player's row even when that row has no positive rank,
                    // and the Elo search below is used instead.
                    break;
                }
            }
        }
        int cached = resolveRankFromCache(player.getElo());
        return cached > 0 ? cached : 0;
    }

    public static List<LeaderboardPlayer> warmCacheBlocking(int season, String query) {
        List<LeaderboardPlayer> cached = CACHED.get();
        if (cached != null) {
            return cached;
        }
        LeaderboardApiResult result = RankedApiClient.fetchLeaderboard(season, query);
        List<LeaderboardPlayer> merged = result != null && result.players != null
                ? new ArrayList<>(result.players)
                : new ArrayList<>();
        // The merge adds the local player's row; when there is no local player, the rows pass
        // through as fetched.
        List<LeaderboardPlayer> finalLeaderboard = LocalDataMerger.mergeLeaderboard(merged);
        if (finalLeaderboard == null) {
            finalLeaderboard = merged;
        }
        // The rows are sorted again here, so the order holds even when the merge returned them as
        // fetched.
        finalLeaderboard.sort(Comparator.comparingInt((LeaderboardPlayer p) -> p.getSeasonResult().getEloRate()).reversed());
        for (int i = 0; i < finalLeaderboard.size(); i++) {
            LeaderboardPlayer p = finalLeaderboard.get(i);
            int rank = i + 1;
            // Ranks are renumbered by position; rows past the limit get a null rank and are then
            // removed by the trim below.
            Integer displayRank = rank <= TOP_RANK_LIMIT ? rank : null;
            finalLeaderboard.set(i, new LeaderboardPlayer(p.getBase(),
                    new SimpleSeasonResult(p.getSeasonResult().getEloRate(), displayRank,
                            p.getSeasonResult().getPhasePoint())));
        }
        // The subList is copied into a new list, so the cache does not keep a view backed by the
        // longer list.
        List<LeaderboardPlayer> trimmed = finalLeaderboard.size() > TOP_RANK_LIMIT
                ? new ArrayList<>(finalLeaderboard.subList(0, TOP_RANK_LIMIT))
                : finalLeaderboard;
        CACHED.set(trimmed);
        return trimmed;
    }

    public static int resolveRank(int localElo) {
        if (isRenderThread()) {
            // On the render thread only the cache is consulted, so a cold cache yields -1 here.
            return resolveRankFromCache(localElo);
        }
        if (localElo <= 0) return 0;
        // Fills the cache with season 0 and a null query when it is empty; the returned list is
        // ignored, and the lookup below reads the cache.
        getMergedLeaderboard(0, null);
        return resolveRankFromCache(localElo);
    }

    private static boolean isRenderThread() {
        class_310 mc = class_310.method_1551();
        return mc != null && mc.method_18854();
    }

    public static int resolveLocalRank() {
        OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        if (local == null) return 0;
        // The local player only gates the lookup; the Elo itself comes from LocalSimulationData.
        return resolveRank(LocalSimulationData.getElo());
    }
}
