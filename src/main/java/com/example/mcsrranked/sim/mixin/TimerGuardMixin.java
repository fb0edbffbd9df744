/*
 * Guards the InGameTimer target during an online match. Completion is cancelled when the timer's
 * category does not match the match's category or gameplay is not interactable. Category changes
 * are refused on a mismatch or while a weekly race is playing. With no online match, completion is
 * never cancelled.
 */
package com.example.mcsrranked.sim.mixin;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.model.race.WeeklyRace;
import com.example.mcsrranked.sim.world.TimerBridge;
import com.redlimerl.speedrunigt.timer.category.RunCategory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com/redlimerl/speedrunigt/timer/InGameTimer", remap = false)
public class TimerGuardMixin {
    @Inject(
        method = "complete(JZ)V", 
        at = @At("HEAD"), 
        cancellable = true,
        remap = false
    )
    private static void onCompleteCancel(long endTime, boolean canSendPacket, CallbackInfo ci) {
        boolean shouldCancel = MCSRRankedSimulatorClient.getOnlineMatch().map(om -> {
            try {
                // The timer is read by reflection; a null timer or any reflection failure lets
                // completion go ahead.
                Object timer = TimerBridge.getTimer();
                if (timer == null) return false;
                
                Object timerCat = timer.getClass().getMethod("getCategory").invoke(timer);
                String timerCatName = timerCat != null ? timerCat.toString().toLowerCase() : "";
                String wantCat = om.getOption().getCategoryId();
                // A null category id is treated as "any", but it is still matched as a substring,
                // so a null timer category (empty name) cancels completion.
                if (wantCat == null) wantCat = "any";

                return !timerCatName.contains(wantCat.toLowerCase()) || !om.isGameplayInteractable();
            } catch (ReflectiveOperationException e) {
                return false;
            }
        }).orElse(false);

        if (shouldCancel) {
            ci.cancel();
        }
    }

    @Inject(
        method = "setCategory",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    public void onChangeCategory(RunCategory runCategory,
                                 boolean canSendPacket, CallbackInfo ci) {
        boolean matchMismatch = MCSRRankedSimulatorClient.getOnlineMatch().map(om -> {
            String wantCat = om.getOption().getCategoryId();
            // Unlike completion, a missing or "any" category never counts as a mismatch here.
            if (wantCat == null || runCategory == null) return false;
            if ("any".equalsIgnoreCase(wantCat)) return false;
            return !((Object) runCategory).toString().toLowerCase().contains(wantCat.toLowerCase());
        }).orElse(false);

        // A playing weekly race blocks every category change, whether or not the category matches.
        if (matchMismatch || MCSRRankedSimulatorClient.getCurrentRace()
                .map(WeeklyRace::isPlaying).orElse(false)) {
            ci.cancel();
        }
    }
}
