/*
 * Hooks the InGameTimer target so that, while an online match or weekly race reports it is
 * playing, its record writing, log writing and saving return before doing anything. It also copies
 * each setPause call that reaches its setStatus call onto the current RunTimer, and counts quick
 * re-pauses after an idle pause. The two unique fields carry that count and the unpause time
 * between calls, so only onPause should change them.
 */
package com.example.mcsrranked.sim.mixin;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.model.RunTimer;
import com.example.mcsrranked.sim.model.race.WeeklyRace;
import com.redlimerl.speedrunigt.timer.InGameTimer;
import com.redlimerl.speedrunigt.timer.TimerStatus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com/redlimerl/speedrunigt/timer/InGameTimer", remap = false)
public abstract class MixinInGameTimer {

    /**
     * Number of counted pauses since the last idle pause; zero means the next unpause starts a new
     * window.
     */
    @Unique private int pausesAfterIdle;
    /**
     * Start of the counting window, in epoch millis. It starts at 0, so no pause is counted until
     * an unpause has been seen.
     */
    @Unique private long lastIdleUnpauseTime;

    @Shadow(remap = false) public abstract boolean isStarted();

    @Unique
    private static boolean mcsrranked$isPlayingRanked() {
        // True if either source reports it is playing; with no match and no race, both Optionals
        // fall back to false.
        return MCSRRankedSimulatorClient.getOnlineMatch()
                .map(m -> m.getStatus().isPlaying())
                .orElse(false)
                || MCSRRankedSimulatorClient.getCurrentRace()
                .map(WeeklyRace::isPlaying)
                .orElse(false);
    }

    // Stop SpeedRunIGT from writing records, logs or saves during ranked matches and weekly races
    @Inject(method = "writeRecordFile", at = @At("HEAD"), remap = false, cancellable = true)
    private void mcsrranked$preventWriteRecord(boolean worldOnly, CallbackInfo ci) {
        if (mcsrranked$isPlayingRanked()) {
            ci.cancel();
        }
    }

    @Inject(
        method = "writeTimerLogs(Lcom/redlimerl/speedrunigt/timer/InGameTimer;Z)V",
        at = @At("HEAD"),
        remap = false,
        cancellable = true
    )
    private static void mcsrranked$preventWriteLog(InGameTimer timer, boolean anyPercentSplit,
                                                   CallbackInfo ci) {
        if (mcsrranked$isPlayingRanked()) {
            ci.cancel();
        }
    }

    @Inject(method = "save(Z)V", at = @At("HEAD"), remap = false, cancellable = true)
    private static void mcsrranked$preventSave(boolean withLeave, CallbackInfo ci) {
        if (mcsrranked$isPlayingRanked()) {
            ci.cancel();
        }
    }

    /**
     * Mirrors SpeedRunIGT pause changes onto the current run timer.
     * Pauses that start within {@code worldLoadPauseTimeLimit} of the last unpause
     * after an idle pause are counted as extra pauses; an idle pause resets that
     * counter and, when pause time is allowed, is recorded as a free pause.
     */
    @Inject(method = "setPause(ZLcom/redlimerl/speedrunigt/timer/TimerStatus;Ljava/lang/String;)V",
            at = @At(value = "INVOKE", target = "Lcom/redlimerl/speedrunigt/timer/InGameTimer;setStatus(Lcom/redlimerl/speedrunigt/timer/TimerStatus;)V"),
            remap = false)
    public void onPause(boolean toPause, TimerStatus toStatus, String reason, CallbackInfo ci) {
        RunTimer currentTimer = MCSRRankedSimulatorClient.getCurrentTimer().orElse(null);
        if (currentTimer == null) return;
        // This branch is checked first, so even an IDLE pause inside the window is counted instead
        // of resetting the count. Example: with a limit of 3000, an unpause at 10000 sets the
        // start; pauses at 11500 and 12500 get counts 1 and 2, and a pause at 13500 falls through
        // to the later branches.
        if (this.isStarted() && toPause && System.currentTimeMillis() - lastIdleUnpauseTime < currentTimer.getWorldLoadPauseTimeLimit()) {
            currentTimer.setPause(true, ++this.pausesAfterIdle);
        } else if (toPause && toStatus == TimerStatus.IDLE) {
            this.pausesAfterIdle = 0;
            if (currentTimer.isAllowPauseTime()) currentTimer.setPause(true, 0);
            currentTimer.setPause(true, null);
        } else if (!toPause) {
            // Only the first unpause after a reset moves the window start, so each later counted
            // pause is measured from that one time.
            if (pausesAfterIdle == 0)
                lastIdleUnpauseTime = System.currentTimeMillis();
            currentTimer.setPause(false, null);
        } else {
            currentTimer.setPause(true, null);
        }
    }
}
