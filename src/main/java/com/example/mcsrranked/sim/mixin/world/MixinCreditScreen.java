/*
 * When a class_445 is built with isEndCredits true, requests timer completion and completes the
 * local match. It does so only if a playing online match has category any or a weekly race is
 * playing.
 */
package com.example.mcsrranked.sim.mixin.world;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.local.ActiveMatchSession;
import com.example.mcsrranked.sim.model.race.WeeklyRace;
import com.example.mcsrranked.sim.world.TimerBridge;

import net.minecraft.class_445;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_445.class)
public class MixinCreditScreen {
	@Inject(method = "<init>", at = @At("TAIL"))
	private void mcsrranked$onCreditsOpen(boolean isEndCredits, Runnable end, CallbackInfo ci) {
		if (!isEndCredits) return;

		// The category match ignores case, so ANY or Any also counts.
		boolean isAnyRun = MCSRRankedSimulatorClient.getOnlineMatch()
				.map(m -> m.getStatus().isPlaying()
						&& "any".equalsIgnoreCase(m.getOption().getCategoryId()))
				.orElse(false);

		boolean isWeeklyRace = MCSRRankedSimulatorClient.getCurrentRace()
				.map(WeeklyRace::isPlaying)
				.orElse(false);

		if (!isAnyRun && !isWeeklyRace) return;

		TimerBridge.requestTimerComplete();
		// This runs for a playing weekly race as well, even when no match is active.
		ActiveMatchSession.tryCompleteLocalMatch();
	}
}
