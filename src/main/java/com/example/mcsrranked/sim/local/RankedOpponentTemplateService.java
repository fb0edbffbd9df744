/*
 * Builds a simulated ranked opponent from a real leaderboard player whose ELO is close to the
 * local player's. Templates come from leaderboard page 0, cached for up to two minutes.
 * createRankedOpponent sorts a copy of the templates by ELO distance, picks at random among the
 * closest 30, jitters the ELO, and takes the rank from the template or from the rank cache. With
 * no local player, or no templates, it falls back to MockPlayerFactory.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.api.LeaderboardApiResult;
import com.example.mcsrranked.sim.api.RankedApiClient;
import com.example.mcsrranked.sim.model.LeaderboardPlayer;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.PlayerStatus;
import com.example.mcsrranked.sim.model.PlayerTier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Pull real leaderboard players as offline opponent templates.
 * <p>
 * UUID/nick/country stay from the leaderboard; ELO and rank are selected near the local player.
 * </p>
 */
public final class RankedOpponentTemplateService {
    /**
     * Starts at 0, so the first call always fetches.
     */
    private static volatile long cacheAtMs;
    private static volatile List<LeaderboardPlayer> cache = new ArrayList<>();
    private static final long CACHE_TTL_MS = 120000L;

    private RankedOpponentTemplateService() {
    }

    public static OnlinePlayer createRankedOpponent(OnlinePlayer localPlayer) {
        if (localPlayer == null) {
            return MockPlayerFactory.createSeedPlayer();
        }
        List<LeaderboardPlayer> templates = getTemplates();
        if (templates.isEmpty()) {
            return MockPlayerFactory.createOpponent(localPlayer);
        }

        int localElo = localPlayer.getElo();
        List<LeaderboardPlayer> sorted = new ArrayList<>(templates);
        // Sorting a copy leaves the shared cache unreordered; with localElo 1500, a player at 1490
        // (distance 10) sorts ahead of one at 1520 (distance 20).
        sorted.sort(Comparator.comparingInt(p -> Math.abs(p.getSeasonResult().getEloRate() - localElo)));
        // templates is non-empty here, so band is at least 1 and nextInt gets a positive bound.
        int band = Math.min(30, sorted.size());
        LeaderboardPlayer pick = sorted.get(ThreadLocalRandom.current().nextInt(band));

        // nextInt(-16, 17) yields -16..16 inclusive, so a template at 1200 gives 1184..1216; one
        // at 105 drawing -14 gives 91, which the floor raises to 100.
        int elo = Math.max(100, pick.getSeasonResult().getEloRate() + ThreadLocalRandom.current().nextInt(-16, 17));
        OnlinePlayer base = pick.getBase();
        Integer templateRank = pick.getSeasonResult().getEloRank();
        int rank = templateRank != null ? OnlinePlayer.normalizeEloRank(templateRank) : 0;
        // A missing template rank, or one that normalizes to 0 or less, is instead looked up from
        // the rank cache using the jittered ELO.
        if (rank <= 0) {
            rank = LeaderboardRankService.resolveRankFromCache(elo);
        }
        return new OnlinePlayer(
                base.getUUID(),
                base.getNickname(),
                elo,
                rank,
                base.getCountry(),
                PlayerTier.fromScore(elo),
                false,
                false,
                PlayerStatus.ONLINE
        );
    }

    private static List<LeaderboardPlayer> getTemplates() {
        long now = System.currentTimeMillis();
        // Served from memory when under 120 seconds old and non-empty; an empty cache is always
        // fetched again.
        if (now - cacheAtMs <= CACHE_TTL_MS && !cache.isEmpty()) {
            return cache;
        }
        LeaderboardApiResult result = RankedApiClient.fetchLeaderboard(0, null);
        // A failed or empty fetch keeps the old list and timestamp, so stale templates are still
        // returned and the next call tries again.
        if (result != null && result.players != null && !result.players.isEmpty()) {
            cache = new ArrayList<>(result.players);
            cacheAtMs = now;
        }
        return cache;
    }
}
