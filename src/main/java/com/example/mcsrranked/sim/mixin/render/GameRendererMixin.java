/*
 * Cancels world rendering at the head of the frame while a ranked match is being entered or the
 * world should stay hidden. After the current screen renders, it gives a RankedScreen a postRender
 * pass on top.
 */
package com.example.mcsrranked.sim.mixin.render;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedTransitionOverlay;
import com.example.mcsrranked.sim.gui.screen.match.EmptyRankedScreen;
import com.example.mcsrranked.sim.gui.screen.match.MatchWaitingScreen;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.model.OnlineMatch;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Mixin(class_757.class)
public class GameRendererMixin {
    /**
     * Client whose current screen is checked for the post-render pass.
     */
    @Shadow @Final private class_310 field_4015;

    @Inject(method = "method_3188", at = @At("HEAD"), cancellable = true)
    private void mcsrranked$hideWorldDuringMatchEntry(float tickDelta, long limitTime, class_4587 matrixStack, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client == null) return;
        // Checked in order: transition overlay, then waiting or empty ranked screen, then the
        // match state; any one match cancels the world render.
        if (client.method_18506() instanceof RankedTransitionOverlay) {
            ci.cancel();
        } else if (client.field_1755 instanceof MatchWaitingScreen || client.field_1755 instanceof EmptyRankedScreen) {
            ci.cancel();
        } else if (MCSRRankedSimulatorClient.getOnlineMatch().map(GameRendererMixin::shouldHideWorld).orElse(false)) {
            ci.cancel();
        }
    }

    /**
     * Hidden during START_GEN and COUNTDOWN, during RUNNING until the timer starts, and at END
     * unless spectating at ends is enabled; every other status shows the world.
     */
    private static boolean shouldHideWorld(OnlineMatch match) {
        if (match.getStatus() == MatchStatus.START_GEN || match.getStatus() == MatchStatus.COUNTDOWN) {
            return true;
        }
        if (match.getStatus() == MatchStatus.RUNNING && !match.isTimerStarted()) {
            return true;
        }
        if (match.getStatus() == MatchStatus.END) {
            return !SimulatorOptions.get().isSpectateAtEnds();
        }
        return false;
    }

    /**
     * CAPTURE_FAILHARD makes mixin application fail if the captured locals don't match the
     * target's local layout. AFTER makes postRender draw over the screen's own rendering.
     */
    @Inject(method = "method_3192", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_437;method_25394(Lnet/minecraft/class_4587;IIF)V", shift = At.Shift.AFTER), locals = LocalCapture.CAPTURE_FAILHARD)
    private void mcsrranked$postRankedOverlays(float tickDelta, long startTime, boolean tick, CallbackInfo ci, int mouseX, int mouseY, class_1041 window, class_4587 matrices) {
        if (this.field_4015.field_1755 instanceof RankedScreen) {
            ((RankedScreen)this.field_4015.field_1755).postRender(matrices, mouseX, mouseY);
        }
    }
}
