/*
 * Changes a screen's buttons while a weekly race is playing or an online match is running. Two
 * button handlers are intercepted at their start and, when a race or match applies, cancelled in
 * favour of a reset, forfeit or leave-race confirmation screen. Init adds a reset-world button,
 * and every render relabels, enables or disables buttons found by comparing their translated text.
 */
package com.example.mcsrranked.sim.mixin;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.gui.screen.match.ForfeitMatchConfirmScreen;
import com.example.mcsrranked.sim.gui.screen.match.LeaveRaceConfirmScreen;
import com.example.mcsrranked.sim.gui.screen.match.ResetConfirmScreen;
import com.example.mcsrranked.sim.model.MatchFlag;
import com.example.mcsrranked.sim.model.race.WeeklyRace;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_339;
import net.minecraft.class_418;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_418.class)
public abstract class DeathScreenMixin extends class_437 {
    @Shadow private int field_2451;
    @Shadow @Final private boolean field_18974;

    /**
     * Holds the relabeled title-screen button, because once its text becomes the forfeit label the
     * text comparison no longer finds it on later frames.
     */
    @Unique
    private class_339 leaveButton;

    protected DeathScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_19809(Lnet/minecraft/class_4185;)V", remap = false, at = @At("HEAD"), cancellable = true)
    private void resetConfirm(class_4185 button, CallbackInfo ci) {
        // Each empty Optional maps to false, so with neither a race nor a match the original
        // handler runs unchanged; the reset confirmation also needs field_18974 true.
        if ((MCSRRankedSimulatorClient.getCurrentRace().map(WeeklyRace::isPlaying).orElse(false) ||
                MCSRRankedSimulatorClient.getOnlineMatch().map(v -> !v.shouldBlockBehaviors()).orElse(false)) &&
                this.field_18974 && this.field_22787 != null) {
            this.field_22787.method_1507(new ResetConfirmScreen(this));
            ci.cancel();
        }
    }

    @Inject(method = "method_19808(Lnet/minecraft/class_4185;)V", remap = false, at = @At("HEAD"), cancellable = true)
    private void leaveConfirm(class_4185 button, CallbackInfo ci) {
        // Any playing match cancels the original handler, even when behaviours are blocked; in
        // that case nothing opens, so the click does nothing.
        if (MCSRRankedSimulatorClient.getOnlineMatch().map(v -> v.getStatus().isPlaying()).orElse(false)) {
            ci.cancel();
            if (MCSRRankedSimulatorClient.getOnlineMatch().map(v -> !v.shouldBlockBehaviors()).orElse(false) && this.field_22787 != null) {
                this.field_22787.method_1507(new ForfeitMatchConfirmScreen(this));
            }
        }


        // Checked separately from the match, so a playing race also cancels the handler and opens
        // the leave-race confirmation.
        if (MCSRRankedSimulatorClient.getCurrentRace().map(WeeklyRace::isPlaying).orElse(false)) {
            ci.cancel();
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new LeaveRaceConfirmScreen(this));
            }
        }
    }

    // Adds a reset-world button while a race or an online match is in progress.
    @Inject(method = "method_25426", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        // Needs field_18974 false, the opposite of the reset handler's condition, so the added
        // button appears only when that handler would not offer a reset.
        if (this.field_22787 != null && !this.field_18974) {
            if (MCSRRankedSimulatorClient.getCurrentRace().map(WeeklyRace::isPlaying).orElse(false) ||
                    MCSRRankedSimulatorClient.getOnlineMatch().map(v -> v.getStatus().isPlaying()).orElse(false)) {
                this.method_25411(new class_4185(this.field_22789 / 2 - 100, this.field_22790 / 4 + 120, 200, 20, new class_2588("projectelo.button.reset_world"), (buttonWidget) -> {
                    // Rechecked at click time because the race or match may have changed since
                    // init, and a match counts only while it does not block behaviours.
                    if (MCSRRankedSimulatorClient.getCurrentRace().map(WeeklyRace::isPlaying).orElse(false) ||
                            MCSRRankedSimulatorClient.getOnlineMatch().map(v -> !v.shouldBlockBehaviors()).orElse(false)) {
                        this.field_22787.method_1507(new ResetConfirmScreen(this));
                    }
                }));
            }

        }
    }

    // During an online match the title-screen button becomes a forfeit button, and button states follow the match flags.
    @Inject(method = "method_25394", at = @At("HEAD"))
    private void onRender(class_4587 matrices, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Without a playing match, buttons keep their default labels and states, even during a
        // weekly race.
        if (!MCSRRankedSimulatorClient.getOnlineMatch().map(v -> v.getStatus().isPlaying()).orElse(false)) {
            return;
        }
        for (class_339 button : this.field_22791) {
            if (button.method_25369().getString().equals(new class_2588("deathScreen.titleScreen").getString()) || button == this.leaveButton) {
                this.leaveButton = button;
                button.method_25355(new class_2588("projectelo.button.forfeit_match"));
                // Enabled only when field_2451 is at least 20, the match does not block
                // behaviours, DISABLE_FORFEIT is off and the local option is off; with field_2451
                // at 19 it stays disabled.
                button.field_22763 = this.field_2451 >= 20 && MCSRRankedSimulatorClient.getOnlineMatch().map(v -> !v.shouldBlockBehaviors() && !v.getOption().getFlag().isEnableFlag(MatchFlag.Type.DISABLE_FORFEIT) && !SimulatorOptions.get().isDisableForfeitButton()).orElse(false);
            }
            if (button.method_25369().getString().equals(new class_2588("deathScreen.spectate").getString())) {
                button.field_22763 = false;
            }
            // Finds the button added in onInit by its label; it obeys the DISABLE_RESET flag but
            // not the local forfeit option.
            if (button.method_25369().getString().equals(new class_2588("projectelo.button.reset_world").getString())) {
                button.field_22763 = this.field_2451 >= 20 && MCSRRankedSimulatorClient.getOnlineMatch().map(v -> !v.shouldBlockBehaviors() && !v.getOption().getFlag().isEnableFlag(MatchFlag.Type.DISABLE_RESET)).orElse(false);
            }

        }
    }
}
