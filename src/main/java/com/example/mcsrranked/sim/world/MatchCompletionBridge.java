/*
 * Routes timer completion to whichever contest is live. A weekly race that isPlaying takes
 * precedence and gets onComplete. Otherwise an online match that isPlaying or is RUNNING is
 * finished through ActiveMatchSession. register installs the listener at most once.
 */
package com.example.mcsrranked.sim.world;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.local.ActiveMatchSession;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.model.race.WeeklyRace;

/**
 * 计时器完成 → 调用赛事/对局终局逻辑。
 */
public final class MatchCompletionBridge {

    /**
     * Set by the first register call; later calls return without adding a second listener.
     */
    private static boolean registered;

    private MatchCompletionBridge() {
    }

    public static void register() {
        if (registered)
            return;

        registered = true;
        TimerBridge.registerCompletionListener(() -> {
            // The race is checked first and returns, so when both a race and a match are active
            // only the race is completed.
            if (MCSRRankedSimulatorClient.getCurrentRace().map(WeeklyRace::isPlaying).orElse(false)) {
                MCSRRankedSimulatorClient.getCurrentRace().ifPresent(WeeklyRace::onComplete);
                return;
            }

            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
                if (m.getStatus().isPlaying() || m.getStatus() == MatchStatus.RUNNING)
                    ActiveMatchSession.finishLocalComplete();
            });
        });
    }
}
