// Stand-in for SpeedRunIGT's InGameTimer: one timer with real-time (RTA) and in-game (IGT, pauses excluded) time, a category, and completion listeners.
package com.redlimerl.speedrunigt.timer;

import com.redlimerl.speedrunigt.timer.category.RunCategory;
import com.redlimerl.speedrunigt.timer.running.RunType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class InGameTimer {
    private static final InGameTimer INSTANCE = new InGameTimer();
    private static final List<Consumer<InGameTimer>> COMPLETE_LISTENERS = new CopyOnWriteArrayList<>();

    private String worldName;
    private RunType runType;
    private RunCategory category = RunCategory.getCategory("any");
    private TimerStatus status = TimerStatus.NONE;
    private boolean rtaMode;
    private boolean availableFreePause;
    private long startTime;
    private long endTime;
    private long countedIgt;
    private long runningSince;

    public static InGameTimer getInstance() {
        return INSTANCE;
    }

    public static void onComplete(Consumer<InGameTimer> listener) {
        COMPLETE_LISTENERS.add(listener);
    }

    /** Starts a new run now (RTA and IGT from zero), keeping the category. */
    public void start(String worldName, RunType runType) {
        long now = System.currentTimeMillis();
        this.worldName = worldName;
        this.runType = runType;
        this.rtaMode = false;
        this.availableFreePause = false;
        this.startTime = now;
        this.endTime = 0L;
        this.countedIgt = 0L;
        this.runningSince = now;
        setStatus(TimerStatus.RUNNING);
        save(false);
    }

    public boolean isStarted() {
        return this.status != TimerStatus.NONE;
    }

    public boolean isTimerRunning() {
        return this.status == TimerStatus.RUNNING;
    }

    public RunCategory getCategory() {
        return this.category;
    }

    public void setCategory(RunCategory category, boolean canSendPacket) {
        this.category = category;
    }

    public void setRTAMode(boolean rtaMode) {
        this.rtaMode = rtaMode;
    }

    public void setAvailableFreePause(boolean availableFreePause) {
        this.availableFreePause = availableFreePause;
    }

    /** Moves the real-time origin, e.g. to a match's start (epoch ms). */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** RTA mode counts real time from the start unless free pauses are allowed; otherwise in-game time without pauses. */
    public long getInGameTime() {
        if (this.status == TimerStatus.NONE) {
            return 0L;
        }
        return this.rtaMode && !this.availableFreePause ? getRealTimeAttack() : getIgt(now());
    }

    public long getRealTimeAttack() {
        return this.status == TimerStatus.NONE ? 0L : Math.max(0L, now() - this.startTime);
    }

    public void setPause(boolean toPause, String reason) {
        setPause(toPause, toPause ? TimerStatus.PAUSED : TimerStatus.RUNNING, reason);
    }

    public void setPause(boolean toPause, TimerStatus toStatus, String reason) {
        if (this.status == TimerStatus.NONE || this.status == TimerStatus.COMPLETED) {
            return;
        }
        long now = System.currentTimeMillis();
        if (toPause && this.status == TimerStatus.RUNNING) {
            this.countedIgt = getIgt(now);
        } else if (!toPause && this.status != TimerStatus.RUNNING) {
            this.runningSince = now;
        }
        setStatus(toStatus);
        save(false);
    }

    public void setStatus(TimerStatus status) {
        this.status = status;
    }

    public static void complete() {
        complete(System.currentTimeMillis(), true);
    }

    /** Stops the started run at endTime and tells the completion listeners. */
    public static void complete(long endTime, boolean canSendPacket) {
        InGameTimer timer = INSTANCE;
        if (timer.status == TimerStatus.NONE || timer.status == TimerStatus.COMPLETED) {
            return;
        }
        timer.countedIgt = timer.getIgt(endTime);
        timer.endTime = endTime;
        timer.setStatus(TimerStatus.COMPLETED);
        timer.writeRecordFile(false);
        writeTimerLogs(timer, true);
        for (Consumer<InGameTimer> listener : COMPLETE_LISTENERS) {
            listener.accept(timer);
        }
    }

    private long now() {
        return this.status == TimerStatus.COMPLETED ? this.endTime : System.currentTimeMillis();
    }

    private long getIgt(long at) {
        return this.status == TimerStatus.RUNNING ? this.countedIgt + Math.max(0L, at - this.runningSince) : this.countedIgt;
    }

    // The stand-in writes no record, log or save files; these are the points SpeedRunIGT writes them (mixin targets).
    public void writeRecordFile(boolean worldOnly) {
    }

    public static void writeTimerLogs(InGameTimer timer, boolean anyPercentSplit) {
    }

    private static void save(boolean withLeave) {
    }
}
