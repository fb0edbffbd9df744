/*
 * Moves a match into play once its scheduled RUNNING time has passed, a world server exists and
 * the client has both a world and a player. tryBegin is meant to be polled: while any of these is
 * missing it returns false, possibly asking WorldCreator for a deferred client join. Once the
 * match is running with its timer started, it keeps returning true. On the starting call it sets
 * the status, starts timing through SimClientUtils, records STARTED splits, schedules bots and the
 * opponent timeline, and closes waiting or pause screens. openWaitingScreenIfNeeded shows
 * MatchWaitingScreen while generation or timer start is still pending.
 */
package com.example.mcsrranked.sim.world;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.screen.match.MatchPauseScreen;
import com.example.mcsrranked.sim.gui.screen.match.MatchWaitingScreen;
import com.example.mcsrranked.sim.local.BotPlayerRuntime;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;
import com.example.mcsrranked.sim.local.OpponentTimelineSimulator;
import com.example.mcsrranked.sim.model.MatchSplit;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.PlayerStatus;

import net.minecraft.class_310;
import net.minecraft.class_437;

public final class MatchBeginHelper {

    private MatchBeginHelper() {
    }

    public static boolean tryBegin(OnlineMatch m, class_310 mc) {
        if (m == null || mc == null)
            return false;

        // 已开局且计时已启动则直接返回
        if (m.getStatus() == MatchStatus.RUNNING && m.isTimerStarted())
            return true;

        // A null time means no start is scheduled; a time still in the future, for example 5000 ms
        // ahead, keeps returning false until the clock passes it.
        Long whenMs = m.getEachTime(MatchStatus.RUNNING);
        if (whenMs == null || whenMs > System.currentTimeMillis())
            return false;

        WorldCreator wc = WorldCreator.getInstance();
        WorldServerInfo server = wc.getCurrentServer();
        if (server == null)
            return false;

        // 世界与玩家就绪后才初始化计时；否则请求延迟加入世界
        if (mc.field_1687 == null || mc.field_1724 == null) {
            // The join is requested only while the creator runs and the client hasn't joined;
            // either way this call returns false and must be repeated.
            if (wc.isRunning() && !wc.isClientJoined()) {
                wc.requestDeferredClientJoin();
            }
            return false;
        }

        // The status is set before initTimer, which checks getStatus().isPlaying() to decide
        // whether to store nowMs as the start time.
        m.setStatus(MatchStatus.RUNNING);

        // 以当前时刻作为开局时间
        long nowMs = System.currentTimeMillis();
        SimClientUtils.initTimer(m, server.getWorldName(), nowMs);
        // Together with RUNNING this makes later calls take the early return.
        m.setTimerStarted(true);

        // Spectators are skipped; each player gets a STARTED split at 0 ms and is marked ONLINE.
        for (OnlinePlayer p : m.getPlayersExcludeSpectator()) {
            // 记录开局分段并标记为在线
            m.updateSplit(p.getUUID(), MatchSplit.STARTED, 0L);
            p.setStatus(PlayerStatus.ONLINE);
        }

        // 开局后调度机器人进度与对手时间线
        BotPlayerRuntime.scheduleForMatch(LocalRankedSimulator.getInstance(), m);
        OpponentTimelineSimulator.scheduleForMatch(LocalRankedSimulator.getInstance(), m);

        class_437 scr = mc.field_1755;
        // When method_18854 is true the screen is cleared now; otherwise the clear is queued
        // through execute, and the screen type is checked again then because it may have changed
        // in the meantime.
        if (scr instanceof MatchWaitingScreen || scr instanceof MatchPauseScreen) {
            if (mc.method_18854()) {
                if (mc.field_1755 instanceof MatchWaitingScreen || mc.field_1755 instanceof MatchPauseScreen) {
                    mc.method_1507(null);
                }
            } else {
                mc.execute(() -> {
                    if (mc.field_1755 instanceof MatchWaitingScreen || mc.field_1755 instanceof MatchPauseScreen) {
                        mc.method_1507(null);
                    }
                });
            }
        }

        return true;
    }

    /**
     * 对局处于生成阶段或已开始但计时未启动时，若当前未显示等待/暂停界面，则打开 {@link MatchWaitingScreen}。
     */
    public static void openWaitingScreenIfNeeded(class_310 mc) {
        // Nothing happens without an online match; the screen checks below stop it being reopened
        // when it is already shown.
        if (mc == null)
            return;
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
            if (!shouldShowWaitingScreen(m))
                return;

            if (mc.field_1755 instanceof MatchWaitingScreen)
                return;

            if (mc.field_1755 instanceof MatchPauseScreen)
                return;

            mc.method_1507(new MatchWaitingScreen());
        });
    }

    /**
     * Mirrors tryBegin's early exit: once RUNNING has the timer started, this returns false.
     */
    private static boolean shouldShowWaitingScreen(OnlineMatch m) {
        if (m.getStatus() == MatchStatus.START_GEN)
            return true;

        return m.getStatus() == MatchStatus.RUNNING && !m.isTimerStarted();
    }
}
