/*
 * Runs at the start of method_6078 on every class_1309 but acts only when the instance is a
 * class_1510. A playing weekly race takes precedence and is completed. Otherwise a playing online
 * match that is not yet completed locally is completed through ActiveMatchSession.
 */
package com.example.mcsrranked.sim.mixin.world;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.local.ActiveMatchSession;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.race.WeeklyRace;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1510;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public class EnderDragonDeathMixin {

	@Inject(method = "method_6078", at = @At("HEAD"))
	private void mcsrranked$onDragonDeath(class_1282 damageSource, CallbackInfo ci) {
		// The injection lands on every class_1309, so this check filters out all other instances.
		if (!((Object)this instanceof class_1510)) return;

		boolean raceRunning = MCSRRankedSimulatorClient.getCurrentRace()
				.map(WeeklyRace::isPlaying)
				.orElse(false);
		if (raceRunning) {
			MCSRRankedSimulatorClient.getCurrentRace().ifPresent(WeeklyRace::onComplete);
			// Returning here keeps a race completion from also completing a match.
			return;
		}

		OnlineMatch match = MCSRRankedSimulatorClient.getOnlineMatch().orElse(null);
		// isLocalCompleted keeps a second call from completing the same match twice.
		if (match != null && match.getStatus().isPlaying() && !match.isLocalCompleted()) {
			ActiveMatchSession.tryCompleteLocalMatch();
		}
	}
}
