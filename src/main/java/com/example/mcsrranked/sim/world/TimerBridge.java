/*
 * Drives an optional in-game timer purely through reflection, resolving its classes by name on
 * each call, so an absent timer yields a debug log or a neutral value such as null, 0 or false.
 * getTimer supplies the instance that the read and pause methods use. One static listener serves
 * both the hook handed to the timer and notifyLocalComplete, so completion reaches the same code
 * either way.
 */
package com.example.mcsrranked.sim.world;

import com.example.mcsrranked.sim.MCSRRankedSimulatorMod;

import java.lang.reflect.Method;
import java.util.function.Consumer;

/**
 * Talks to SpeedRunIGT through reflection so the mod still works when it is not installed.
 */
public final class TimerBridge {
    /**
     * Both the installed hook and notifyLocalComplete read this at call time, so whichever
     * Runnable was stored last is the one that runs; null means nothing runs.
     */
    private static Runnable completionListener;

    private TimerBridge() {
    }

    public static Object getTimer() {
        try {
            Class<?> timerClass = Class.forName("com.redlimerl.speedrunigt.timer.InGameTimer");
            // getInstance is static, hence the null target; a missing class or method returns
            // null, which callers treat as no timer.
            return timerClass.getMethod("getInstance").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static void startTimer(String worldName) {
        try {
            Class<?> timerClass = Class.forName("com.redlimerl.speedrunigt.timer.InGameTimer");
            Class<?> runTypeClass = Class.forName("com.redlimerl.speedrunigt.timer.running.RunType");
            Object set_seed = Enum.valueOf((Class) runTypeClass, "SET_SEED");
            // Passes the world name together with the SET_SEED run type, resolved by name from the
            // enum.
            timerClass.getMethod("start", String.class, runTypeClass).invoke(getTimer(), new Object[]{worldName, set_seed});
        } catch (ReflectiveOperationException e) {
            MCSRRankedSimulatorMod.LOGGER.debug("SpeedRunIGT not present, skip timer start");
        }
    }

    public static long getElapsedMs() {
        Object timer = getTimer();
        if (timer == null) {
            return 0L;
        }
        try {
            // Both lookups share the rule that a non-Number result reads as 0, so 0 means either
            // no timer or no time yet; an Integer 5000, for example, becomes 5000L.
            Method m = timer.getClass().getMethod("getInGameTime");
            Object v = m.invoke(timer);
            if (!(v instanceof Number)) return 0L;
            return ((Number) v).longValue();
        } catch (ReflectiveOperationException ignored) {
            // Fall back to the older accessor name.
            try {
                Method m = timer.getClass().getMethod("getIGT");
                Object v = m.invoke(timer);
                if (!(v instanceof Number)) return 0L;
                return ((Number) v).longValue();
            } catch (ReflectiveOperationException e) {
                MCSRRankedSimulatorMod.LOGGER.debug("SpeedRunIGT timer read failed", e);
                return 0L;
            }
        }
    }

    public static boolean isTimerRunning() {
        Object timer = getTimer();
        if (timer == null) {
            return false;
        }
        try {
            Method m = timer.getClass().getMethod("isTimerRunning");
            Object v = m.invoke(timer);
            return v instanceof Boolean && (Boolean) v;
        } catch (ReflectiveOperationException e) {
            // Falls back to elapsed time, so a timer reading even 1 ms counts as running.
            return getElapsedMs() > 0L;
        }
    }

    public static void registerCompletionListener(Runnable onComplete) {
        // Stored before hooking, so notifyLocalComplete still reaches it when the hook cannot be
        // installed.
        completionListener = onComplete;
        try {
            Class<?> timerClass = Class.forName("com.redlimerl.speedrunigt.timer.InGameTimer");
            java.util.function.Consumer<Object> consumer = ignored -> {
                Runnable r = completionListener;
                if (r != null) {
                    r.run();
                }
            };
            timerClass.getMethod("onComplete", Consumer.class).invoke(null, consumer);
        } catch (ReflectiveOperationException e) {
            MCSRRankedSimulatorMod.LOGGER.debug("SpeedRunIGT onComplete hook unavailable", e);
        }
    }

    public static void requestTimerComplete() {
        try {
            Class<?> timerClass = Class.forName("com.redlimerl.speedrunigt.timer.InGameTimer");
            timerClass.getMethod("complete").invoke(null);
        } catch (ReflectiveOperationException e) {
            MCSRRankedSimulatorMod.LOGGER.debug("SpeedRunIGT complete() unavailable", e);
        }
    }

    public static void notifyLocalComplete() {
        Runnable r = completionListener;
        if (r != null) {
            r.run();
        }
    }

    public static void pauseTimer(String reason) {
        Object timer = getTimer();
        if (timer == null) {
            return;
        }
        try {
            // A null reason is replaced by "match ended" before the pause flag is set to true.
            timer.getClass().getMethod("setPause", boolean.class, String.class)
                    .invoke(timer, true, reason != null ? reason : "match ended");
        } catch (ReflectiveOperationException e) {
            MCSRRankedSimulatorMod.LOGGER.debug("SpeedRunIGT pause failed", e);
        }
    }
}
