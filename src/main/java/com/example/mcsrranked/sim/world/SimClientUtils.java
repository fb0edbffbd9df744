/*
 * Starts the SpeedRunIGT timer through TimerBridge and configures it for a match by reflection.
 * initTimer starts the timer for a named world and records a positive start time while the match
 * is playing, then configureForMatch sets category, RTA mode, start time and pause state. A failed
 * reflective call is logged at debug level, and the remaining configuration steps are skipped.
 * initTimerAtWorldJoin passes 0, so any start time already stored on the match is kept.
 */
package com.example.mcsrranked.sim.world;

import com.example.mcsrranked.sim.MCSRRankedSimulatorMod;
import com.example.mcsrranked.sim.model.MatchFlag;
import com.example.mcsrranked.sim.model.OnlineMatch;

/**
 * 通过 {@link TimerBridge}（SpeedRunIGT）初始化与更新计时
 */
public final class SimClientUtils {
    private SimClientUtils() {}

    /**
     * 在进入世界时初始化计时器。
     *
     * @param worldName 世界名称
     * @param systemTimeMs 开始时间（毫秒），通常为 System.currentTimeMillis()
     */
    public static void initTimer(OnlineMatch match, String worldName, long systemTimeMs) {
        // With a null or empty name nothing runs, neither timer start nor configuration.
        if (worldName == null || worldName.isEmpty())
            return;

        TimerBridge.startTimer(worldName);

        // A null match still gets the timer started, just without configuration.
        if (match == null) {
            return;
        }

        // Worked case: tryBegin passes the current millis, which is stored; initTimerAtWorldJoin
        // passes 0, so getStartTimeMs keeps its earlier value.
        if (match.getStatus().isPlaying() && systemTimeMs > 0L) {
            match.setStartTimeMs(systemTimeMs);
        }

        configureForMatch(match);
    }

    /** 进入世界时初始化计时，不指定开始时间 */
    public static void initTimerAtWorldJoin(OnlineMatch match, String worldName) {
        initTimer(match, worldName, 0L);
    }

    private static void configureForMatch(OnlineMatch match) {
        Object timer = TimerBridge.getTimer();
        // With no timer object or no match, configuration is skipped.
        if (timer == null || match == null) {
            return;
        }
        try {
            // 分类与赛事 category 一致，缺省为 any
            String cat = match.getOption().getCategoryId();
            Class<?> categoryClass = Class.forName("com.redlimerl.speedrunigt.timer.category.RunCategory");
            // A null category id falls back to "any"; getCategory is static, so it is invoked with
            // a null receiver.
            Object category = categoryClass.getMethod("getCategory", String.class).invoke(null, cat != null ? cat : "any");
            timer.getClass().getMethod("setCategory", categoryClass, boolean.class).invoke(timer, category, false);
            timer.getClass().getMethod("setRTAMode", boolean.class).invoke(timer, true);
            // 在取消暂停之前写入开始时间
            long startMs = match.getStartTimeMs();
            timer.getClass().getMethod("setStartTime", long.class).invoke(timer, startMs);

            // The timer is always paused here and is unpaused below only when the match is playing
            // and startMs is above 0; a startMs of 0 leaves it paused.
            timer.getClass().getMethod("setPause", boolean.class, String.class)
                    .invoke(timer, true, "start the timer for elo");

            if (match.getOption().getFlag().isEnableFlag(MatchFlag.Type.IGT_MODE)) {
                try {
                    // This has its own catch so that a missing setAvailableFreePause does not stop
                    // the unpause step after it.
                    timer.getClass().getMethod("setAvailableFreePause", boolean.class).invoke(timer, true);
                } catch (ReflectiveOperationException ignored) {
                }
            }
            if (match.getStatus().isPlaying() && startMs > 0L) {
                timer.getClass().getMethod("setPause", boolean.class, String.class)
                        .invoke(timer, false, "match started");
            }
        } catch (ReflectiveOperationException e) {
            // Calls made before the failing one stay applied; the calls after it are skipped.
            MCSRRankedSimulatorMod.LOGGER.debug("SpeedRunIGT timer configure skipped", e);
        }
    }
}
