/*
 * At the head of method_1919, draws LiveMatchPlayerListHud in place of the normal render and
 * cancels the original while the online match from MCSRRankedSimulatorClient reports a playing
 * status. It returns early and lets the original draw when there is no client, when
 * client.field_1690.field_1866 is true, or when client.field_1755 is a RankedScreen whose
 * shouldRenderMatchHud() is false.
 */
package com.example.mcsrranked.sim.mixin.gui;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.LiveMatchPlayerListHud;
import com.example.mcsrranked.sim.gui.RankedScreen;

import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_355;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_355.class)
public class PlayerListHudMixin {
    /**
     * One hud per class_355 instance, created along with it and reused for every render.
     */
    @Unique
    private final LiveMatchPlayerListHud mcsrranked$matchHud = new LiveMatchPlayerListHud();

    @Inject(method = "method_1919", at = @At("HEAD"), cancellable = true)
    private void mcsrranked$renderLiveMatch(class_4587 matrices, int scaledWindowWidth, class_269 scoreboard,
                                            class_266 scoreboardObjective, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1690.field_1866) {
            return;
        }
        if (client.field_1755 instanceof RankedScreen && !((RankedScreen) client.field_1755).shouldRenderMatchHud()) {
            return;
        }
        // An absent match maps to false, so the hud is drawn and the original cancelled only when
        // a match exists and is playing.
        if (MCSRRankedSimulatorClient.getOnlineMatch().map(match -> match.getStatus().isPlaying()).orElse(false)) {
            this.mcsrranked$matchHud.render(matrices, scaledWindowWidth, MCSRRankedSimulatorClient.getOnlineMatch().orElse(null));
            ci.cancel();
        }
    }
}
