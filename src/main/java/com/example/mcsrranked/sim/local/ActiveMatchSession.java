/*
 * Drives a single-player match from world generation to its end. Each client tick during START_GEN
 * opens the waiting screen and starts the match once the RUNNING timestamp has passed; after that
 * it advances the simulated opponent and starts the timer if that has not happened yet.
 * finishMatch is called both for a local completion and from the bot's finish task. It cancels bot
 * and opponent scheduling, records the winner's COMPLETE_MATCH split, emits the end result, then
 * clears queue state and the HUD. Finishing is skipped when the match is already END or FINISHED.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.QueueInfoHud;
import com.example.mcsrranked.sim.model.MatchSplit;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.PlayerStatus;
import com.example.mcsrranked.sim.world.MatchBeginHelper;
import com.example.mcsrranked.sim.world.TimerBridge;

import net.minecraft.class_310;

/**
 * 单机对局流程：RUNNING 计时与结束判定。
 */
public final class ActiveMatchSession {

    private ActiveMatchSession() {
    }

    /**
     * 客户端 tick：驱动模拟对手与对局流程。
     */
    public static void onClientTick(class_310 client) {
        if (client == null) return;
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
            // During START_GEN the tick returns here in every case, so the opponent simulator does
            // not run before the match has started.
            if (match.getStatus() == MatchStatus.START_GEN) {
                if (client.field_1687 == null || client.field_1724 == null) return;
                MatchBeginHelper.openWaitingScreenIfNeeded(client);
                Long runAt = match.getEachTime(MatchStatus.RUNNING);
                if (runAt != null && runAt <= System.currentTimeMillis()) {
                    MatchBeginHelper.tryBegin(match, client);
                }
                return;
            }
            OpponentTimelineSimulator.onClientTick();
            if (client.field_1687 == null) return;
            // Fallback start for a match that is RUNNING while its timer has not started: it
            // begins now unless a RUNNING timestamp lies in the future, and a null timestamp
            // starts it at once.
            if (match.getStatus() == MatchStatus.RUNNING && !match.isTimerStarted()) {
                Long startAt = match.getEachTime(MatchStatus.RUNNING);
                if (startAt != null && startAt > System.currentTimeMillis()) return;
                MatchBeginHelper.tryBegin(match, client);
            }
        });
    }

    public static void finishMatch(LocalRankedSimulator sim, boolean localWin, long timeMs) {
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
            if (match.getStatus() == MatchStatus.END || match.getStatus() == MatchStatus.FINISHED) return;
            BotPlayerRuntime.cancel();
            OpponentTimelineSimulator.cancel();
            // A positive timeMs is used as is; otherwise the elapsed timer time is used with a
            // floor of 1000 ms, so an elapsed 0 gives 1000.
            long finishMs = timeMs > 0 ? timeMs : Math.max(1000L, TimerBridge.getElapsedMs());
            if (finishMs <= 0) finishMs = 420000L;

            if (localWin) {
                match.setLocalCompleted(true);
                OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
                if (local != null) {
                    match.updateSplit(local.getUUID(), MatchSplit.COMPLETE_MATCH, finishMs);
                    local.setStatus(PlayerStatus.COMPLETE);
                }
            } else {
                // On a loss, the opponent's split is recorded; resolveWinner with false takes the
                // first non-spectator that is a bot or is not the local player.
                OnlinePlayer winner = resolveWinner(match, false);
                if (winner != null) {
                    match.updateSplit(winner.getUUID(), MatchSplit.COMPLETE_MATCH, finishMs);
                    winner.setStatus(PlayerStatus.COMPLETE);
                }
            }
            // The winner is resolved again for the end result: the local player on a win,
            // otherwise the same opponent search as above.
            OnlinePlayer winner = resolveWinner(match, localWin);
            MatchResultService.emitEnd(sim, match, winner, finishMs);
            sim.clearQueueAfterMatch();
            QueueInfoHud.getInstance().clear();
        });
    }

    public static void finishLocalComplete() {
        long timeMs = TimerBridge.getElapsedMs();
        // A zero or negative elapsed time is raised to 1 ms, so finishMatch uses it instead of its
        // own 1000 ms fallback.
        if (timeMs <= 0) {
            timeMs = 1L;
        }
        finishMatch(LocalRankedSimulator.getInstance(), true, timeMs);
    }

    public static void tryCompleteLocalMatch() {
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
            // Acts only while the match is playing and not yet marked completed; a local win sets
            // that flag, so a repeat call after the win does nothing.
            if (match.getStatus().isPlaying() && !match.isLocalCompleted()) {
                finishLocalComplete();
            }
        });
    }

    /**
     * Returns the local player for a win. Otherwise it returns the first non-spectator that is a
     * bot or has a UUID other than the local player's. If none is found, it falls back to the
     * local player, which is null when there is no local player.
     */
    private static OnlinePlayer resolveWinner(OnlineMatch match, boolean localWin) {
        OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        if (localWin && local != null) {
            return local;
        }
        for (OnlinePlayer p : match.getPlayersExcludeSpectator()) {
            if (p.isBot()) return p;
            if (local != null && !p.getUUID().equals(local.getUUID())) return p;
        }
        return local;
    }
}
