/*
 * Warms leaderboard data in the background and keeps the current season number and a page-0
 * leaderboard snapshot as shared static state. preloadAsync skips the work once the data is warmed
 * and uses an atomic flag so that only one preload job is queued at a time. That job runs
 * preloadBlocking, which reads the season from the API, fills the rank cache through
 * LeaderboardRankService, marks the data warmed, and then, through the client's execute, refreshes
 * player ranks and the open screen. clearWarmState lets a later preloadAsync run again.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.api.LeaderboardApiResult;
import com.example.mcsrranked.sim.api.RankedApiClient;
import com.example.mcsrranked.sim.gui.screen.MatchRoomScreen;
import com.example.mcsrranked.sim.gui.screen.UserProfileScreen;
import com.example.mcsrranked.sim.gui.util.BasePlayerRender;
import com.example.mcsrranked.sim.model.LeaderboardPlayer;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * Preloader for profile and opponent data.
 */
public final class RankedDataPreloader {
    private static final int DEFAULT_SEASON = 11;

    /** Season used for leaderboard snapshots; updated from the API's current season when available. */
    private static volatile int currentSeason = DEFAULT_SEASON;

    /**
     * Null until a preload returns at least one row; a preload that returns no rows keeps the
     * previous snapshot.
     */
    private static volatile CopyOnWriteArrayList<LeaderboardPlayer> season0Rows;
    private static final AtomicBoolean PRELOADING = new AtomicBoolean(false);
    private static volatile boolean warmed;

    private RankedDataPreloader() {
    }

    public static int getCurrentSeason() {
        return currentSeason;
    }

    public static boolean isWarmed() {
        return warmed;
    }

    public static CopyOnWriteArrayList<LeaderboardPlayer> getSeason0Snapshot() {
        return season0Rows;
    }

    /** Preload in background (best effort). */
    public static void preloadAsync() {
        if (warmed) {
            return;
        }
        // Only the caller that flips the flag from false to true submits the job; concurrent
        // callers return immediately.
        if (!PRELOADING.compareAndSet(false, true)) {
            return;
        }
        MCSRRankedSimulatorClient.THREAD_EXECUTOR.submit(() -> {
            try {
                preloadBlocking();
            } finally {
                // The reset runs in finally, so a preload that throws still lets a later call
                // retry, and in that case warmed stays false.
                PRELOADING.set(false);
            }
        });
    }

    /** Blocking preload for off-thread invocation. */
    public static void preloadBlocking() {
        // Leaderboard page 0 supplies the current season.
        LeaderboardApiResult api = RankedApiClient.fetchLeaderboard(0, null);
        // Only a positive season replaces the stored one, so a failed or null response keeps the
        // last value or the default of 11.
        if (api != null && api.currentSeason > 0) {
            currentSeason = api.currentSeason;
        }
        CopyOnWriteArrayList<LeaderboardPlayer> rows =
                new CopyOnWriteArrayList<>(LeaderboardRankService.warmCacheBlocking(0, null));
        if (!rows.isEmpty()) {
            season0Rows = rows;
        }
        // This is set even when no rows came back, so preloadAsync will not try again until
        // clearWarmState is called.
        warmed = true;
        refreshScreensAfterCacheWarm();
    }

    /**
     * Rank cache goes warm asynchronously; already-built screens kept the
     * placeholder rank they were constructed with.
     */
    private static void refreshScreensAfterCacheWarm() {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }
        // The refresh is queued with client.execute instead of running on the preload thread.
        client.execute(() -> {
            if (MCSRRankedSimulatorClient.LOCAL_PLAYER != null) {
                BasePlayerRender.refreshDisplayEloRank(MCSRRankedSimulatorClient.LOCAL_PLAYER);
            }
            MCSRRankedSimulatorClient.getOnlineMatch()
                    .ifPresent(MatchFlowHandlers::refreshMatchPlayerEloRanks);
            // Only the open screen is refreshed, and only when it is a UserProfileScreen or a
            // MatchRoomScreen; any other screen is left as it is.
            class_437 screen = client.field_1755;
            if (screen instanceof UserProfileScreen userProfileScreen) {
                userProfileScreen.onLeaderboardCacheWarmed();
            } else if (screen instanceof MatchRoomScreen matchRoomScreen) {
                matchRoomScreen.refreshFromMatch();
            }
        });
    }

    public static void clearWarmState() {
        warmed = false;
        season0Rows = null;
        // currentSeason is deliberately kept (last API value or DEFAULT_SEASON).
    }
}
