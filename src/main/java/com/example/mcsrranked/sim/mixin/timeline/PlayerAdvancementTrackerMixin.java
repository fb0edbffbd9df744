/*
 * Hooks the criterion-grant method of class_2985 and acts only after that method returns true. The
 * advancement's id path is turned into dotted form and sent to two consumers: the weekly race,
 * which stores it with the race timer's in-game time, and the local ranked simulator, which gets a
 * p$timeline event for the local player only. The race entry is added before the match checks, so
 * a missing or blocked match does not stop race recording.
 */
package com.example.mcsrranked.sim.mixin.timeline;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;
import com.example.mcsrranked.sim.model.MatchSplit;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.race.RaceTimeline;
import com.example.mcsrranked.sim.model.race.WeeklyRace;

import net.minecraft.class_161;
import net.minecraft.class_2985;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2985.class)
public class PlayerAdvancementTrackerMixin {

    @Shadow
    private class_3222 field_13391;

    @Inject(method = "method_12878", at = @At("RETURN"))
    private void mcsrranked$onGrantCriterion(class_161 advancement, String criterionName, CallbackInfoReturnable<Boolean> cir) {
        // A false return from the original call is skipped, so nothing is recorded unless the
        // criterion was newly granted.
        boolean justGranted = cir.getReturnValueZ();
        if (justGranted && advancement.method_686() != null) {
            // For example, the path projectelo/timeline/started becomes
            // projectelo.timeline.started, the form compared further down.
            String advStr = advancement.method_688().method_12832().replace('/', '.');

            /* 주간 레이스 */
            WeeklyRace race = MCSRRankedSimulatorClient.getCurrentRace().orElse(null);
            if (race != null && race.isRunning() && advancement.method_686().method_823()) {
                race.getCurrentTimelines().add(new RaceTimeline(advStr, race.getRunTimer().getIGT()));
            }

            OnlineMatch match = MCSRRankedSimulatorClient.getOnlineMatch().orElse(null);
            // Everything after this needs a match that is playing and is not blocking behaviors.
            if (match == null || !match.getStatus().isPlaying() || match.shouldBlockBehaviors()) return;

            // field_13391 must be non-null and its UUID must equal LOCAL_PLAYER's, so grants to
            // other players on the same server are never emitted.
            if ((Object)this.field_13391 != null
                    && MCSRRankedSimulatorClient.LOCAL_PLAYER != null
                    && this.field_13391.method_5667().equals(MCSRRankedSimulatorClient.LOCAL_PLAYER.getUUID())) {

                // STARTED 스플릿은 projectelo.timeline.started 자체만 전송
                if (MatchSplit.fromString(advStr) == MatchSplit.STARTED && !"projectelo.timeline.started".equals(advStr)) return;

                LocalRankedSimulator.getInstance().emit("p$timeline", advStr);
            }
        }
    }
}
