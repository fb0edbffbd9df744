/*
 * Handles the game-join packet so that a preparing ranked match shows MatchWaitingScreen instead
 * of the vanilla loading screen. The same fallback also runs at the end of the join handler: it
 * ensures the waiting screen is shown. If the match has no RUNNING time yet, it sends "m$start"
 * with the countdown-seconds constant to the local simulator.
 */
package com.example.mcsrranked.sim.mixin.player;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.screen.match.MatchWaitingScreen;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;
import com.example.mcsrranked.sim.local.MatchFlowHandlers;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.world.WorldCreator;

import net.minecraft.class_2678;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
public abstract class ClientPlayNetworkHandlerMixin {

    /**
     * Client used by the fallback; it may be null, which the fallback checks.
     */
    @Shadow @Final private class_310 field_3690;

    @Redirect(
        method = "method_11120",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_310;method_1507(Lnet/minecraft/class_437;)V")
    )
    private void mcsrranked$redirectLoadingScreenOnGameJoin(class_310 mc, class_437 screen) {
        // Any other screen, or a match that isn't preparing, falls through to the normal screen
        // change below.
        if (mc != null && screen != null && WorldCreator.isVanillaLoadingScreen(screen)) {
            boolean rankedMatchPreparing = MCSRRankedSimulatorClient.getOnlineMatch()
                .map(WorldCreator::isRankedMatchPreparingPublic)
                .orElse(false);
            if (rankedMatchPreparing) {
                // Avoids replacing a waiting screen that is already open.
                if (!(mc.field_1755 instanceof MatchWaitingScreen)) {
                    mc.method_1507(new MatchWaitingScreen());
                }
                mcsrranked$ensureSeedCountdownFallback();
                // Skips the original call, so the loading screen is never shown for a preparing
                // match.
                return;
            }
        }

        mc.method_1507(screen);
    }

    @Inject(method = "method_11120", at = @At("RETURN"))
    private void mcsrranked$afterGameJoin(class_2678 packet, CallbackInfo ci) {
        // Covers joins where the redirect did not fire.
        mcsrranked$ensureSeedCountdownFallback();
    }

    private void mcsrranked$ensureSeedCountdownFallback() {
        if (field_3690 == null) return;
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
            if (!WorldCreator.isRankedMatchPreparingPublic(match)) return;

            if (!(field_3690.field_1755 instanceof MatchWaitingScreen)) {
                field_3690.method_1507(new MatchWaitingScreen());
            }
            // A null RUNNING time means the match has not yet reached RUNNING, so the start reply
            // is still needed.
            if (match.getEachTime(MatchStatus.RUNNING) == null) {
                LocalRankedSimulator.getInstance().reply("m$start", MatchFlowHandlers.SEED_TYPE_COUNTDOWN_SEC);
            }
        });
    }
}
