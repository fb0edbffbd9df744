/*
 * Simulates a bot opponent in a local match. When the match allows a fake player and includes a
 * bot, it picks a random finish time from the bot difficulty. It then schedules seven timeline
 * steps, each replying progress for both the bot and the local player, plus a task that ends the
 * match as a bot win at that finish time. Pending tasks live in static fields and are cancelled
 * together when a new match is scheduled and when finishMatch runs. Every task does nothing unless
 * the match is still RUNNING and the local player has not completed.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.model.BotDifficulty;
import com.example.mcsrranked.sim.model.MatchSplit;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlinePlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

/**
 * 单机机器人：模拟分段进度与计时，驱动对局结束。
 */
public final class BotPlayerRuntime {

    /**
     * The one pending task that ends the match as a bot win; it is replaced on each schedule.
     */
    private static ScheduledFuture<?> botFinishTask;
    /**
     * A copy-on-write list, so the iteration in cancel sees a stable snapshot even if tasks are
     * added during it.
     */
    private static final List<ScheduledFuture<?>> timelineTasks = new CopyOnWriteArrayList<>();

    private BotPlayerRuntime() {
    }

    public static void scheduleForMatch(LocalRankedSimulator sim, OnlineMatch match) {
        // Clears the tasks of any previous match first, even when this match ends up with no bot.
        cancel();
        if (match == null || !match.getOption().isAvailableFakePlayer()) return;
        boolean hasBot = match.getPlayers().stream().anyMatch(OnlinePlayer::isBot);
        if (!hasBot) return;

        long finishMs = estimateFinishMs(match.getOption().getFakePlayerLevel());
        scheduleTimeline(sim, match, finishMs);
        botFinishTask = sim.getScheduler().schedule(() -> {
            if (match.getStatus() != MatchStatus.RUNNING || match.isLocalCompleted()) return;
            ActiveMatchSession.finishMatch(sim, false, finishMs);
        }, finishMs, TimeUnit.MILLISECONDS);
    }

    public static void cancel() {
        if (botFinishTask != null) {
            // cancel(false) lets a task that is already running finish; its own status checks then
            // decide whether it acts.
            botFinishTask.cancel(false);
            botFinishTask = null;
        }
        for (ScheduledFuture<?> task : timelineTasks) {
            task.cancel(false);
        }
        timelineTasks.clear();
    }

    private static long estimateFinishMs(BotDifficulty level) {
        int minMin, maxMin;
        switch (level) {
            case EASY -> { minMin = 22; maxMin = 32; }
            case NORMAL -> { minMin = 15; maxMin = 22; }
            case HARD -> { minMin = 10; maxMin = 16; }
            default -> { minMin = 12; maxMin = 28; }
        }
        // The upper bound of nextInt is exclusive, hence the +1: NORMAL yields 15 to 22 whole
        // minutes, i.e. 900000 to 1320000 ms.
        int minutes = ThreadLocalRandom.current().nextInt(minMin, maxMin + 1);
        return minutes * 60_000L;
    }

    private static void scheduleTimeline(LocalRankedSimulator sim, OnlineMatch match, long finishMs) {
        OnlinePlayer bot = match.getPlayers().stream().filter(OnlinePlayer::isBot).findFirst().orElse(null);
        OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        if (bot == null || local == null) return;

        MatchSplit[] phases = new MatchSplit[]{
                MatchSplit.STARTED, MatchSplit.ENTER_NETHER, MatchSplit.ENTER_BASTION,
                MatchSplit.ENTER_FORTRESS, MatchSplit.BLINDED, MatchSplit.EYE_SPY, MatchSplit.ENTER_END
        };
        for (int i = 0; i < phases.length; i++) {
            // Phase i fires at (i+1)/8 of the finish time, so all seven phases come before the
            // finish at 8/8; finishMs 960000 puts STARTED at 120000 and ENTER_END at 840000, with
            // a floor of 1000 ms.
            final long t = Math.max(1000L, (long) (finishMs * ((i + 1) / 8.0)));
            // Progress grows by 12 per phase (12, 24, ... 84), so the cap of 100 is not reached
            // with seven phases.
            final int step = Math.min(100, (i + 1) * 12);
            final MatchSplit split = phases[i];
            timelineTasks.add(sim.getScheduler().schedule(() -> {
                if (match.getStatus() != MatchStatus.RUNNING || match.isLocalCompleted()) return;
                sim.reply("m$timeline", bot.getUUID().toString(), split.getType(), t, step);
                // The local player's entry mirrors the bot's, with the time scaled by a random
                // factor from 0.9 up to 1.15 and the progress raised by 0 to 5, capped at 100.
                sim.reply("m$timeline", local.getUUID().toString(), split.getType(), Math.max(1000L, (long) (t * ThreadLocalRandom.current().nextDouble(0.9, 1.15))), Math.min(100, step + ThreadLocalRandom.current().nextInt(0, 6)));
            }, t, TimeUnit.MILLISECONDS));
        }
    }
}
