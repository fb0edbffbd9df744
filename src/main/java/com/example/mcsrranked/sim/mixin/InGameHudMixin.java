/*
 * Changes the in-game HUD render (method_1753) in two ways. A redirected client check inside it
 * reads false while a ranked match or weekly race is playing. After vanilla drawing, the live
 * match HUD is drawn for a playing match.
 */
package com.example.mcsrranked.sim.mixin;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.LiveMatchHud;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.model.race.WeeklyRace;

import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class InGameHudMixin {

    @Redirect(method = "method_1753", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_310;method_1542()Z"))
    private boolean mcsrranked$renderTitlesDuringRankedPlay(class_310 client) {
        return client.method_1542() && !MCSRRankedSimulatorClient.getOnlineMatch()
                .map(match -> match.getStatus().isPlaying())
                .orElse(false)
                && !MCSRRankedSimulatorClient.getCurrentRace()
                .map(WeeklyRace::isPlaying)
                .orElse(false);
    }

    @Inject(method = "method_1753", at = @At("TAIL"))
    private void mcsrranked$renderLiveMatchHud(class_4587 matrices, float tickDelta, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }

        // Nothing is drawn when there is no match. A match that is not playing, a set field_1866
        // option flag, or an open RankedScreen that declines the HUD each skip it.
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
            if (!match.getStatus().isPlaying()) {
                return;
            }

            if (client.field_1690.field_1866) {
                return;
            }

            if (client.field_1755 instanceof RankedScreen
                    && !((RankedScreen) client.field_1755).shouldRenderMatchHud()) {
                return;
            }

            LiveMatchHud.getInstance().render(match, matrices);
        });
    }
}
