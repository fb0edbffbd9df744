/*
 * Tracks one local weekly race: its play state, flags, timer and collected timelines. The flags
 * come from the race info's seeds when present, and getGameRuleConsumer turns them into world game
 * rules. onComplete settles a final time, creates and submits a WeeklyRaceResult and saves the
 * time locally. It then shows the result screen and titles on the client and schedules the end
 * sound and the screen's end on a background executor.
 */
package com.example.mcsrranked.sim.model.race;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.client.RankedClientSounds;
import com.example.mcsrranked.sim.config.RankedGameRules;
import com.example.mcsrranked.sim.gui.screen.RaceInfoScreen;
import com.example.mcsrranked.sim.gui.screen.race.RaceResultScreen;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.local.LocalSimulationData;
import com.example.mcsrranked.sim.local.MockWeeklyRaceData;
import com.example.mcsrranked.sim.local.WeeklyRaceCache;
import com.example.mcsrranked.sim.local.WeeklyRaceLeaderboardStore;
import com.example.mcsrranked.sim.model.RunTimer;
import com.example.mcsrranked.sim.world.TimerBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import net.minecraft.class_124;
import net.minecraft.class_1928;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;

/**
 * One local weekly race session.
 */
public final class WeeklyRace {
    private final int weekId;

    private volatile boolean active;
    private volatile boolean running;
    private volatile boolean practicing;
    /**
     * Set at construction and used only as the last fallback for the final time.
     */
    private volatile long startMs;
    private volatile int completedTimeMs;

    private volatile MockWeeklyRaceData.RaceInfo raceInfo;
    private volatile MockWeeklyRaceData.Record selectedGhost;
    /**
     * Never reset, so one WeeklyRace instance completes at most once.
     */
    private final AtomicBoolean completed = new AtomicBoolean(false);

    /**
     * Cleared by every setRunning call and read by the result's phase 2 submission.
     */
    private final List<RaceTimeline> currentTimelines = new ArrayList<>();
    private RunTimer runTimer = new RunTimer();

    private RaceFlag flags = RaceFlag.getDefault();
    private WeeklyRaceResult result;

    public WeeklyRace(int weekId, MockWeeklyRaceData.RaceInfo info) {
        this.weekId = weekId;
        this.raceInfo = info;
        this.startMs = System.currentTimeMillis();
        this.active = true;

        if (info != null && info.seeds != null && info.seeds.flags != null) {
            this.flags = info.seeds.flags;
        }
    }

    public WeeklyRace(int weekId, boolean practice, MockWeeklyRaceData.RaceInfo info) {
        this(weekId, info);
    }

    public int getWeekId() {
        return weekId;
    }

    public boolean isPractice() {
        return practicing;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPracticing() {
        return practicing;
    }

    public boolean isPlaying() {
        return running || practicing;
    }

    public int getCompletedTimeMs() {
        return completedTimeMs;
    }

    public MockWeeklyRaceData.RaceInfo getRaceInfo() {
        return raceInfo;
    }

    public MockWeeklyRaceData.Record getUser() {
        return raceInfo != null ? raceInfo.user : null;
    }

    public void setRaceInfo(MockWeeklyRaceData.RaceInfo info) {
        this.raceInfo = info;
        // Flags are replaced only when the new info carries them, so a null info keeps the
        // previous flags.
        if (info != null && info.seeds != null && info.seeds.flags != null) {
            this.flags = info.seeds.flags;
        }
    }

    public MockWeeklyRaceData.Record getSelectedGhost() {
        return selectedGhost;
    }

    public void setSelectedGhost(MockWeeklyRaceData.Record selectedGhost) {
        this.selectedGhost = selectedGhost;
    }

    public RaceFlag getFlags() { return this.flags; }
    public RunTimer getRunTimer() { return this.runTimer; }
    public List<RaceTimeline> getCurrentTimelines() { return this.currentTimelines; }

    public WeeklyRaceResult getResult() { return this.result; }
    public void setResult(WeeklyRaceResult result) { this.result = result; }

    public void resetTimer() {
        // Replaces the instance, so a caller still holding an earlier getRunTimer result keeps
        // timing the old timer.
        this.runTimer = new RunTimer();
        this.runTimer.setWorldLoadPauseLimit(3000L, 1);
    }

    public void initReplay(boolean enableTracking) {
    }

    public void resetReplay() {
    }

    public void setRunning(boolean running) {
        // Clearing here drops the previous timelines whether the race starts or stops. onComplete
        // writes running directly so the timelines survive for submission.
        this.currentTimelines.clear();
        this.running = running;
    }

    public void setPracticing(boolean practicing) {
        this.practicing = practicing;
    }

    public Consumer<class_1928> getGameRuleConsumer() {
        return gameRules -> {
            // Each race flag sets the game rule of the same name. The week checks after these run
            // last, so week 1 always gets the standardized dragon path whatever its flag says. Any
            // week id of 3 or less, including 0 or negative ids, turns standardized fortress spawn
            // off.
            gameRules.method_20746(RankedGameRules.CLEAN_SPAWN_BLOCK_ENTITIES).method_20758(this.getFlags().isEnableFlag(RaceFlag.Type.CLEAN_SPAWN), null);
            gameRules.method_20746(RankedGameRules.GENERATE_ARTIFICIAL_LAVA_POOLS).method_20758(this.getFlags().isEnableFlag(RaceFlag.Type.GENERATE_ARTIFICIAL_LAVA_POOLS), null);
            gameRules.method_20746(RankedGameRules.NO_MONSTER_SPAWN_IN_BASTION).method_20758(this.getFlags().isEnableFlag(RaceFlag.Type.NO_MONSTER_SPAWN_IN_BASTION), null);
            gameRules.method_20746(RankedGameRules.STANDARDIZED_DRAGON_PATH).method_20758(this.getFlags().isEnableFlag(RaceFlag.Type.STANDARDIZED_DRAGON_PATH), null);
            gameRules.method_20746(RankedGameRules.LOWER_DRAGON_FIRST_NODE).method_20758(this.getFlags().isEnableFlag(RaceFlag.Type.LOWER_DRAGON_FIRST_NODE), null);
            gameRules.method_20746(RankedGameRules.MODIFIED_LOOT_TABLES).method_20758(this.getFlags().isEnableFlag(RaceFlag.Type.MODIFIED_LOOT_TABLES), null);
            gameRules.method_20746(RankedGameRules.IMMEDIATELY_DRAGON_PERCH).method_20758(this.getFlags().isEnableFlag(RaceFlag.Type.IMMEDIATELY_DRAGON_PERCH), null);
            gameRules.method_20746(RankedGameRules.UPDATED_RNG_VERSION).method_20758(this.getFlags().isEnableFlag(RaceFlag.Type.UPDATED_RNG_VERSION), null);

            // week 1 only
            if (this.weekId == 1)
                gameRules.method_20746(RankedGameRules.STANDARDIZED_DRAGON_PATH).method_20758(true, null);

            // week 1~3 only
            if (this.weekId <= 3)
                gameRules.method_20746(RankedGameRules.STANDARDIZED_FORTRESS_SPAWN).method_20758(false, null);
        };
    }

    public void onComplete() {
        // Returns unless a run or practice is in progress and this is the first completion;
        // compareAndSet lets only one of several concurrent calls through.
        if (!isPlaying() || !this.completed.compareAndSet(false, true)) {
            return;
        }

        this.running = false;
        this.practicing = false;

        // The final time falls back through this race's timer IGT, the client's current timer, the
        // timer bridge, and then wall time since construction. Each later source is used only when
        // the previous one gave zero or less.
        long finalMs = this.runTimer.getIGT();
        if (finalMs <= 0L) {
            finalMs = MCSRRankedSimulatorClient.getCurrentTimer()
                    .map(RunTimer::getIGT)
                    .orElse(0L);
        }
        if (finalMs <= 0L) {
            finalMs = TimerBridge.getElapsedMs();
        }
        if (finalMs <= 0L) {
            // There is a one-second floor: completing 400 ms after construction gives 1000.
            finalMs = Math.max(1000L, System.currentTimeMillis() - this.startMs);
        }
        // Only the stored int is capped at Integer.MAX_VALUE; the result and the displayed time
        // keep the full long.
        this.completedTimeMs = (int) Math.min(Integer.MAX_VALUE, finalMs);

        WeeklyRaceResult newResult = new WeeklyRaceResult(this, finalMs);
        this.setResult(newResult);
        // Phase 0 starts the submission, and later phases arrive through the result's race-phase
        // listener.
        newResult.submit(0);

        MockWeeklyRaceData.Record oldRecord = this.getUser();
        // This is false when there is no earlier record, so a first finish shows the completed
        // title rather than the new-best one.
        boolean newBest = oldRecord != null && oldRecord.timeMs > finalMs;

        LocalSimulationData.setWeeklyRaceTimeMs(this.weekId, this.completedTimeMs);
        WeeklyRaceLeaderboardStore.recordLocalFinish(this.weekId, this.completedTimeMs);
        this.refreshRaceCacheAsync();

        class_310 client = class_310.method_1551();
        // Without a client, the local save and cache refresh above still happen; only the screen,
        // titles and sound are skipped.
        if (client == null) {
            return;
        }

        final long displayTime = finalMs;
        RaceResultScreen resultScreen = new RaceResultScreen(new RaceInfoScreen(null, this.weekId), this);
        Runnable showCompletionScreen = () -> {
            client.method_1507(resultScreen);
            showCompletionTitles(client, displayTime, newBest);
        };
        // Runs at once when the check passes, and otherwise queues onto the client.
        if (client.method_18854()) {
            showCompletionScreen.run();
        } else {
            client.execute(showCompletionScreen);
        }
        // The end sound plays about 1 s after completion, and markEnd runs on the client about 10
        // s after completion. An interrupt skips whatever remains and restores the interrupt flag.
        MCSRRankedSimulatorClient.THREAD_EXECUTOR.submit(() -> {

            try {
                Thread.sleep(1000);

                RankedClientSounds.playEndSound();

                Thread.sleep(9000);

                client.execute(resultScreen::markEnd);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        });
    }

    private static void showCompletionTitles(class_310 client, long finalTime, boolean newBest) {
        if (client.field_1705 == null) {
            return;
        }

        class_2561 main = newBest
                ? new class_2588("projectelo.title.new_best").method_27695(class_124.field_1065, class_124.field_1067)
                : new class_2588("projectelo.title.completed").method_27695(class_124.field_1060, class_124.field_1067);
        class_2561 sub = new class_2588("projectelo.text.match.final_time")
                .method_10852(new class_2585(String.format(" (%s)", TimeFormatUtils.timeToStringFormat(finalTime))).method_27692(class_124.field_1065));

        // The title and subtitle are sent in separate calls, followed by a third call that carries
        // only the values 20, 120 and 20.
        client.field_1705.method_1763(main, null, 0, 0, 0);
        client.field_1705.method_1763(null, sub, 0, 0, 0);
        client.field_1705.method_1763(null, null, 20, 120, 20);
    }

    public void onWorldLeft() {
        // Leaving after completion changes nothing, since onComplete already cleared both flags.
        if (!this.completed.get() && isPlaying()) {
            this.running = false;
            this.practicing = false;
        }
    }

    public void forfeit() {
        // Does not mark the race completed, but onComplete still returns early because nothing is
        // playing.
        this.running = false;
        this.practicing = false;
    }

    private void refreshRaceCacheAsync() {
        // The cache reload runs on the executor, not on the completing thread.
        MCSRRankedSimulatorClient.THREAD_EXECUTOR.submit(() -> WeeklyRaceCache.load(this.weekId));
    }
}
